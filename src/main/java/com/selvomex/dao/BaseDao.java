package com.selvomex.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.util.Assert;

/**************************************************************************************
 * DAO가 상속하는 기본 class. SqlMapClientTemplate을 관리하고,
 * SqlMapClientTemplate 조회 시 호출한 DAO/biz method명과 application명을
 * SqlMapClient에 전달한다.
 *
 **************************************************************************************/

public abstract class BaseDao extends DaoSupport {

    // 로그 출력을 위한 log
    protected final Log log = LogFactory.getLog(getClass());

    // default로 생성되는 SqlMapClientTemplate instance
    private SqlMapClientTemplate sqlMapClientTemplate = new SqlMapClientTemplate();

    // SqlMapClientTemplate를 외부에서 정의 하여 setting 하였는가를 판단 하기 위한 flag
    private boolean externalTemplate = false;

    // application name
    private String app_name;

    // 호출한 DAO method name (thread별로 보관)
    private final ThreadLocal<String> method_name = new ThreadLocal<String>();

    // 비지니스 명 (thread별로 보관)
    private final ThreadLocal<String> biz_name = new ThreadLocal<String>();

    /**
     * application 명칭
     *
     * @return application명
     */
    public String getApp_name() {
        return app_name;
    }

    /**
     * application 명칭을 설정한다.
     *
     * @param app_name application명
     */
    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * @return method name
     */
    public String getMethod_name() {
        return method_name.get();
    }

    /**
     * @return biz_name 리턴
     */
    public String getBiz_name() {
        return biz_name.get();
    }

    /**
     *
     * <code>DataSource</code>를 설정하는 method
     * app_name이 설정되지 않은 경우 System Property app.name 값으로 설정한다.
     * 외부에서 SqlMapClientTemplate을 설정한 경우는 DataSource를 설정하지 않는다.
     *
     * @param dataSource <code>DataSource</code>로 connection 획득처
     */
    public final void setDataSource(DataSource dataSource) {
        // Filled from the app.name system property only if not already set. Calling setApp_name
        // afterward still replaces it.
        if (app_name == null) {
            app_name = System.getProperty("app.name");
        }
        // Ignored once an external template is set. If this runs first, the data source lands on
        // the default template, which is later replaced.
        if (!externalTemplate) {
            sqlMapClientTemplate.setDataSource(dataSource);
        }
    }

    /**
     * 설정된 <code>DataSource</code>를 반환
     *
     * SQL Mapping외에 DB connection을 사용 할 경우는 <code>DataSource</code>를 바로 이용 하는
     * 경우도 있으므로 getter Method를 통해 이를 사용하는 장을 제공한다.
     *
     * @return <code>DataSource</code>
     */
    public final DataSource getDataSource() {
        return sqlMapClientTemplate.getDataSource();
    }

    /**
     *
     * <code>SqlMapClient</code>를 설정하는 method
     * 외부에서 SqlMapClientTemplate을 설정한 경우는 설정하지 않는다.
     *
     * @param sqlMapClient
     *            {@link com.ibatis.sqlmap.client.SqlMapClient}
     */
    public final void setSqlMapClient(SqlMapClient sqlMapClient) {
        if (!externalTemplate) {
            sqlMapClientTemplate.setSqlMapClient(sqlMapClient);
        }
    }

    /**
     * 설정된 <code>SqlMapClient</code> 반환
     *
     * @return <code>SqlMapClient</code>
     */
    public final SqlMapClient getSqlMapClient() {
        return sqlMapClientTemplate.getSqlMapClient();
    }

    /**
     * SqlMapClientTemplate에 대한 (설정) method. 외부에서 생성한 SqlMapClientTemplate을 사용할
     * 경우 이를 세팅한다 .
     *
     * @param sqlMapClientTemplate
     *            {@link org.springframework.orm.ibatis.SqlMapClientTemplate SqlMapClientTemplate}
     */
    public final void setSqlMapClientTemplate(SqlMapClientTemplate sqlMapClientTemplate) {
        Assert.notNull(sqlMapClientTemplate, "SqlMapClientTemplate must not be null");
        this.sqlMapClientTemplate = sqlMapClientTemplate;
        // From here on, setDataSource, setSqlMapClient and checkDaoConfig leave the template
        // untouched.
        this.externalTemplate = true;

    }

    /**
     * SqlMapClientTemplate에 대한 getter Method. 이 Method를 각 Implements Class 에서 사용한다.
     * 호출 stack에서 DAO/biz method명을 찾아 SqlMapClient에 전달한다.
     *
     * @return SqlMapClientTemplate
     */
    public final SqlMapClientTemplate getSqlMapClientTemplate() {
        // method_name and biz_name are kept per thread, so they keep this thread's earlier values
        // when no frame in this scan matches.
        int dao_position = 0;
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // 마지막으로 찾은 DAO frame 이후 5개 frame까지만 탐색
        for (int i = 0; stackTraceElements!=null && i < stackTraceElements.length; i++) {
            // The last matching frame inside the window wins.
            if (stackTraceElements[i].getClassName().indexOf("com.mall.dao") >= 0) {
                // Strips the source part: "com.mall.dao.OrderDao.find(OrderDao.java:40)" becomes
                // "com.mall.dao.OrderDao.find".
                method_name.set(stackTraceElements[i].toString().replaceAll("\\(.*\\)", ""));
                dao_position = i;
            }else if(stackTraceElements[i].getClassName().indexOf("com.mall.biz") >= 0){
                biz_name.set(stackTraceElements[i].toString().replaceAll("\\(.*\\)", ""));
            }
            // With no DAO frame, dao_position stays 0 and the scan stops after index 6.
            if (i > dao_position + 5){
                break;
            }
        }
        // 호출 정보를 SqlMapClientImpl의 delegate에 전달
        SqlMapClientImpl sqlMapClientImpl = (SqlMapClientImpl) getSqlMapClient();
        // The cast requires the client to be a SqlMapClientImpl, otherwise ClassCastException.
        sqlMapClientImpl.delegate.setApp_name(app_name);
        sqlMapClientImpl.delegate.setMethod_name(method_name.get());
        sqlMapClientImpl.delegate.setBiz_name(biz_name.get());

        return sqlMapClientTemplate;
    }

    // ===========================================
    // initialize를 담당한다.
    // ===========================================

    /**
     * 외부에서 SqlMapClientTemplate을 설정하지 않은 경우 기본 <code>SqlMapClientTemplate</code>을
     * 초기화한다.
     *
     * @see org.springframework.dao.support.DaoSupport#checkDaoConfig()
     */
    protected final void checkDaoConfig() {
        // An external template is expected to be initialized by whoever built it.
        if (!externalTemplate)
            sqlMapClientTemplate.afterPropertiesSet();
    }
}
