/*
 * Builds two Hikari connection pools for Informix from spring.datasource.* properties, one for the
 * CRA cluster and one for the CRA repository, and wraps each in a JdbcTemplate. The cluster pool
 * and template carry @Primary, so unqualified DataSource or JdbcTemplate injection gets them,
 * while the repository pair is reached by bean name. Both pools get a DATABASE property taken from
 * their URL, and both templates share one login timeout.
 */
package com.telsalia.smp.web.config;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Informix Configuration
 */
@Configuration
public class InformixConfig {

    /*
     * CRA Cluster
     */
    @Value("${spring.datasource.informix_cra.url}")
    protected String craUrl;

    @Value("${spring.datasource.informix_cra.driverClassName}")
    protected String craDriverClassName;

    @Value("${spring.datasource.informix_cra.username}")
    protected String craUsername;

    @Value("${spring.datasource.informix_cra.password}")
    protected String craPassword;

    /**
     * Defaults to 5 pooled connections when the property is absent; the repository pool below has
     * the same default.
     */
    @Value("${spring.datasource.informix_cra.max_pool_size:5}")
    protected int craMaxPoolSize;

    /*
     * CRA Repository
     */
    @Value("${spring.datasource.informix_cra_repository.url}")
    protected String craRepositoryUrl;

    @Value("${spring.datasource.informix_cra_repository.driverClassName}")
    protected String craRepositoryDriverClassName;

    @Value("${spring.datasource.informix_cra_repository.username}")
    protected String craRepositoryUsername;

    @Value("${spring.datasource.informix_cra_repository.password}")
    protected String craRepositoryPassword;

    @Value("${spring.datasource.informix_cra_repository.max_pool_size:5}")
    protected int craRepositoryMaxPoolSize;

    /**
     * Seconds passed to setLoginTimeout on both data sources when their JdbcTemplate beans are
     * built.
     */
    @Value("${spring.datasource.informix_timeout_seconds}")
    protected int informix_timeout_seconds;

    // <editor-fold desc="CRA Cluster">
    @Bean(name = "informixDataSourceCraHikari")
    @Primary
    public DataSource dataSource() {

	HikariDataSource ds = new HikariDataSource();
	ds.setMaximumPoolSize(craMaxPoolSize);
	ds.setDriverClassName(craDriverClassName);
	ds.setJdbcUrl(craUrl);
	ds.setUsername(craUsername);
	ds.setPassword(craPassword);
	// Throws IllegalArgumentException during bean creation if the URL has no name after its last
	// slash.
	ds.setDataSourceProperties(databaseNameProperty(craUrl));
	return ds;
    }
    // </editor-fold>

    @Bean(name = "informixJdbcTemplateCra")
    @Primary
    @Autowired
    public JdbcTemplate informixJdbcTemplateCra(@Qualifier("informixDataSourceCraHikari") DataSource informixDataSource) throws SQLException {

	// The timeout is set on the pool itself before it is wrapped, and the Qualifier picks the
	// cluster pool even though both beans are DataSources.
	informixDataSource.setLoginTimeout(informix_timeout_seconds);
	return new JdbcTemplate(informixDataSource);
    }

    /*
     * Informix CRA Repository
     */
    @Bean(name = "informixDataSourceCraRepositoryHikari")
    public DataSource dataSourceRepository() {

	HikariDataSource ds = new HikariDataSource();
	ds.setMaximumPoolSize(craRepositoryMaxPoolSize);
	ds.setDriverClassName(craRepositoryDriverClassName);
	ds.setJdbcUrl(craRepositoryUrl);
	ds.setUsername(craRepositoryUsername);
	ds.setPassword(craRepositoryPassword);
	ds.setDataSourceProperties(databaseNameProperty(craRepositoryUrl));
	return ds;
    }

    @Bean(name = "informixJdbcTemplateCraRepository")
    @Autowired
    public JdbcTemplate informixJdbcTemplateCraRepository(@Qualifier("informixDataSourceCraRepositoryHikari") DataSource informixDataSource) throws SQLException {

	informixDataSource.setLoginTimeout(informix_timeout_seconds);
	return new JdbcTemplate(informixDataSource);
    }

    /**
     * Builds the DATABASE property from the last path segment of the URL.
     */
    private Properties databaseNameProperty(String dbUrl) {

	Properties props = new Properties();

	int lastForwardSlashIndex = dbUrl.lastIndexOf("/");
	if (lastForwardSlashIndex == -1 || dbUrl.length() <= lastForwardSlashIndex + 1) {
	    throw new IllegalArgumentException("Unable to determine the database name from the database URL.");
	}

	props.setProperty("DATABASE", dbUrl.substring(lastForwardSlashIndex + 1));

	return props;
    }
}
