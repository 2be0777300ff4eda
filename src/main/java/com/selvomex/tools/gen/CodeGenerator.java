/*
 * Command-line entry point for the generator. It checks that exactly one argument, the template
 * environment file path, is given and that the gen.env system property names an existing file. It
 * then loads configuration and passes the argument to CodeProcessor, which runs the whole
 * generation.
 */
package com.selvomex.tools.gen;

import com.selvomex.conf.Configuration;

import java.io.File;

public class CodeGenerator {

      public static void main(String[] args) {
          
          CodeProcessor cp = null;
          
           // Each failed check prints a usage message and exits before any configuration is
           // loaded.
           if(args.length != 1){
               System.out.println("Argument is not valid! \n java CodeGenerator \"templateEnv.xml path\"");
               System.exit(0);
           }
           
           if(System.getProperty("gen.env") == null)
           {
               System.out.println("Generator Environment Properties is not valid! \n you must set -Dgen.env=\"properteis path\"");
               System.exit(0);
           }
           
           File env = new File(System.getProperty("gen.env"));
           if(!env.isFile() || !env.exists())
           {
               System.out.println(System.getProperty("gen.env")+" doesn't exists!");
               System.exit(0);
           }

          
          try
          {
              Configuration.getInstance("gen.env");
              cp = new CodeProcessor(args[0]);
              cp.process();
          }
          catch(Exception e)
          {
              e.printStackTrace();
              System.exit(0);
          }
      }
}
