/*
 * Supplies the database name, client and MongoTemplate that AbstractMongoConfiguration needs, all
 * from mongo.* properties.
 */
package com.telsalia.smp.web.config;

import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.authentication.UserCredentials;
import org.springframework.data.mongodb.config.AbstractMongoConfiguration;
import org.springframework.data.mongodb.core.MongoTemplate;

@Configuration
public class MongoConfig extends AbstractMongoConfiguration {

   	@Value("${mongo.database}")
   	protected String dbDatabase;
   	
   	@Value("${mongo.url}")
   	protected String dbUrl;
   	
   	@Value("${mongo.port}")
   	protected int dbPort;
   	
   	@Value("${mongo.username}")
   	protected String dbUsername;
   	
	@Value("${mongo.password}")
   	protected String dbPassword;
	
   	public String getDatabaseName() {
        return dbDatabase;
    }
	   	
  	@Bean
  	public Mongo mongo() throws Exception {
      	// Connects to a single host and port; credentials are applied by the template, not the
      	// client.
      	return new MongoClient(dbUrl, dbPort);
   	}
   	
   	@Bean
   	public MongoTemplate mongoTemplate() throws Exception {
   		UserCredentials userCredentials = new UserCredentials(dbUsername, dbPassword);

      	// Inside a @Configuration class this call to mongo() goes through Spring's proxy, so the
      	// template uses the container's single client rather than a new one.
      	MongoTemplate mongoTemplate = new MongoTemplate(mongo(), this.getDatabaseName(), userCredentials);
   		// SAFE makes each write wait for the server to acknowledge it.
   		mongoTemplate.setWriteConcern(WriteConcern.SAFE);
   		
      	return mongoTemplate;
   	}
   
}
