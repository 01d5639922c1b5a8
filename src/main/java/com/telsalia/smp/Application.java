package com.telsalia.smp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

//
// Contains the main entry point for running the application
//

@SpringBootApplication
@Configuration
@ComponentScan(basePackages = "com.telsalia.smp")
@EnableAutoConfiguration
@PropertySources({
    // Both files use the "file:" prefix with no ignore flag, so startup fails if either is missing
    // from the user's home directory.
    @PropertySource("file:${user.home}/.telsalia/smp.properties"),
    @PropertySource("file:${user.home}/.telsalia/license.properties")
})
public class Application {

    //
    // Will run when the project is run as an application
    // Used when "Run As..." -> "Spring Boot App" is chosen in eclipse or
    // Maven "spring-boot:run" or "spring-boot:start" run parameters are used
    //
    public static void main(String[] args) {

        // Starts Spring Boot with the command-line arguments, which can override values from the
        // property files.
        SpringApplication.run(Application.class, args);

    }

}
