/*
 * A Commons Logging adapter over a Log4J logger. Each method checks its level and then logs
 * through Logger.log with this class's name, so Log4J's location info skips these frames and
 * points at the caller. error has extra steps: a Throwable passed as the message is logged with
 * its own text, UserException instances are not logged at all, and SQL carried by a wrapped
 * NestedSQLException is added to the message. The static block resolves the trace level once for
 * all instances.
 */
package com.selvomex.log;

import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.selvomex.exception.UserException;

import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.springframework.jdbc.UncategorizedSQLException;

public class CommonLog4j extends Log4JLogger {

	private static final long serialVersionUID = -6845789652934149573L;

	/**
	 * Passed to every log call as the wrapper class name; Log4J walks the stack past frames of
	 * this class to find the caller's class and line.
	 */
	private static final String FQCN = CommonLog4j.class.getName();

    /**
     * Level used by both trace methods; it is set once when the class loads.
     */
    private static Priority traceLevel;

    static {
        // Level extends Priority only in Log4J 1.2 and later, so this rejects older versions at
        // class load.
        if ( !Priority.class.isAssignableFrom( Level.class ) ) {
            throw new InstantiationError( "Log4J 1.2 not available" );
        } else {
            // TRACE is read by reflection so the class still loads against Log4J builds without
            // that field; any failure falls back to DEBUG, so trace calls then log at debug level.
            try {
                traceLevel = (Priority)Level.class.getDeclaredField( "TRACE" ).get( null );
            } catch ( Exception ex ) {
                traceLevel = Priority.DEBUG;
            }
        }
    }

    public CommonLog4j() {
    }

    public CommonLog4j(String name) {
        super(name);
    }

    public CommonLog4j(Logger logger) {
        super(logger);
    }

    public void debug( Object message ) {
        if ( super.isDebugEnabled() ) {
			getLogger().log(FQCN, Priority.DEBUG, message, null);
		}
    }

    public void debug( Object message, Throwable exception ) {
        if ( super.isDebugEnabled() ) {
			getLogger().log(FQCN, Priority.DEBUG, message, exception);
		}
    }

    public void info( Object message ) {
        if ( super.isInfoEnabled() ) {
			getLogger().log(FQCN, Priority.INFO, message, null);
		}
    }

    public void info( Object message, Throwable exception ) {
        if ( super.isInfoEnabled() ) {
			getLogger().log(FQCN, Priority.INFO, message, exception);
		}
    }

    public void warn( Object message ) {
        if ( super.isWarnEnabled() ) {
			getLogger().log(FQCN, Priority.WARN, message, null);
		}
    }

    public void warn( Object message, Throwable exception ) {
        if ( super.isWarnEnabled() ) {
			getLogger().log(FQCN, Priority.WARN, message, exception);
		}
    }

    public void error( Object message ) {
        if ( super.isErrorEnabled() ) {
			// A Throwable message goes to the two-argument form, so it gets its stack trace and
			// the same UserException and SQL handling.
			if ( message instanceof Throwable) {
				this.error(((Throwable)message).toString(), (Throwable)message);
			} else {
				getLogger().log(FQCN, Priority.ERROR, message, null);
			}
		}
    }

    public void error( Object message, Throwable exception ) {
        // UserException and its subclasses, such as MessageException, are skipped here even when
        // error logging is on.
        if ( super.isErrorEnabled() && !(exception instanceof UserException) ) {
			if (exception instanceof UncategorizedSQLException) {
				UncategorizedSQLException ue = (UncategorizedSQLException) exception;
				
				// Only a NestedSQLException cause carries SQL text; a null or empty SQL string
				// leaves the message unchanged.
				if (ue.getSQLException() instanceof NestedSQLException) {
					String sql = ((NestedSQLException) ue.getSQLException()).getSql();
					
					if (sql != null && ! "".equals(sql)) {
						// The SQL is placed between two dashed marker lines after the original
						// message text.
						message = message.toString() + "\uad00\ub828 SQL -------------------------------------------------------------\n" 
						+ sql
						+ "\n------------------------------------------------------------- \uad00\ub828 SQL";
					}
				}
			}
			getLogger().log(FQCN, Priority.ERROR, message, exception);
		}
    }

    public void fatal( Object message ) {
        if ( super.isFatalEnabled() ) {
			getLogger().log(FQCN, Priority.FATAL, message, null);
		}
    }

    public void fatal( Object message, Throwable exception ) {
        if ( super.isFatalEnabled() ) {
			getLogger().log(FQCN, Priority.FATAL, message, exception);
		}
    }

    public void trace( Object message ) {
        if ( super.isTraceEnabled() ) {
			getLogger().log(FQCN, traceLevel, message, null);
		}
    }

    public void trace( Object message, Throwable exception ) {
        if ( super.isTraceEnabled() ) {
			getLogger().log(FQCN, traceLevel, message, exception);
		}
    }    
}
