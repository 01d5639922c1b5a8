/*
 * Sets up stateless token security. No HTTP session is kept, so each request must carry its own
 * token, and JwtAuthenticationFilter runs before the username/password filter to set the user. A
 * protected path reached without a signed-in user gets 401 with a Bearer challenge header, and
 * CSRF checks are off.
 */
package com.telsalia.smp.web.security;

import com.telsalia.smp.dao.UserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.security.Http401AuthenticationEntryPoint;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Every /api/** call but sign-in needs a token; the UCCX script endpoints (/call_treatment/**,
 * /call_recording) stay open. @Secured roles are enforced on the controllers.
 */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(securedEnabled = true)
public class SecurityConfig extends WebSecurityConfigurerAdapter {

	/**
	 * The filter is built inside configure, so it uses these injected beans.
	 */
	@Autowired
	protected TokenService tokens;

	@Autowired
	protected UserRepository users;

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		http.csrf().disable()
			.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
			.exceptionHandling().authenticationEntryPoint(new Http401AuthenticationEntryPoint("Bearer")).and()
			.authorizeRequests()
				.antMatchers("/api/login").permitAll()
				.antMatchers("/api/**").authenticated()
				.anyRequest().permitAll().and()
			.addFilterBefore(new JwtAuthenticationFilter(tokens, users), UsernamePasswordAuthenticationFilter.class);
	}
}
