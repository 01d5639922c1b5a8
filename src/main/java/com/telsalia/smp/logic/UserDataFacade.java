/*
 * Keeps application users in the repository and looks up and authenticates people in an LDAP
 * directory. Local users get a hashed default password when created or reset, and may change it to
 * one that fits the configured pattern. Directory users are stored with no hash, and both password
 * methods refuse any user whose hash is null or empty. Creating, updating and deleting require the
 * current user to be an admin. LDAP calls go through the template bean, which wraps a pooled,
 * transaction-aware context source; with ldap.disabled set, the beans are null, the search and
 * create methods throw, and authentication returns false.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.UserRepository;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.HashedPassword;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.frontend.PasswordResult;
import com.telsalia.smp.domain.frontend.SmpPassword;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.security.CurrentUser;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.pool.factory.PoolingContextSource;
import org.springframework.ldap.pool.validation.DefaultDirContextValidator;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.ldap.transaction.compensating.manager.TransactionAwareContextSourceProxy;

// A configuration class, so that calls to the @Bean methods below return the container's single
// context source and template instead of building a new connection pool each time.
@Configuration
public class UserDataFacade
{
    private static final Logger log = LoggerFactory.getLogger(UserDataFacade.class);

    /**
     * Clear text hashed for the first admin, for every local user at creation and for every admin
     * reset.
     */
    @Value( "${users.default_password}" )
    protected String default_password;

    /**
     * Must match the whole new password, because the matcher uses matches() rather than find(); it
     * is compiled once in postConstruct.
     */
    @Value( "${users.password_regex}" )
    protected String password_regex;

    /**
     * Text returned to the caller when a new password fails the regex.
     */
    @Value( "${users.password_rules}" )
    protected String password_rules;

    @Value( "${ldap.domain}" )
    protected String ldapDomain;

    @Value( "${ldap.hostname}" )
    protected String ldapHostname;

    @Value( "${ldap.port}" )
    protected String ldapPort;

    @Value( "${ldap.base}" )
    protected String ldapBase;

    @Value( "${ldap.username}" )
    protected String ldapUserDn;

    @Value( "${ldap.password}" )
    protected String ldapPassword;

    /**
     * Used both by the pooled context source and by the throwaway per-user sources in
     * ldapAuthenticate.
     */
    @Value( "${ldap.url}" )
    protected String ldapURL;
    
    /**
     * Defaults to false when the property is absent.
     */
    @Value( "${ldap.disabled:false}" )
    protected boolean ldapDisabled;


    /**
     * Null until postConstruct runs, so passwordIsDifficult must not be called before then.
     */
    protected Pattern pattern;

    protected UserRepository repo;

    protected AuditTrailDataFacade auditFacade;

    @Autowired
    public UserDataFacade(
            UserRepository repo,
            AuditTrailDataFacade auditFacade
    )
    {
        this.repo = repo;
        this.auditFacade = auditFacade;
    }

    @PostConstruct
    protected void postConstruct()
    {
        // Compiled here rather than in the constructor because @Value fields are injected after
        // construction; an invalid regex makes startup fail.
        pattern = Pattern.compile( password_regex );

        // The first admin, when there are no users yet; it signs in with the default password.
        if ( repo.count() == 0 ) {
            repo.insert( new User( null, "admin", true, HashedPassword.fromClear( default_password ) ) );
        }
    }

    /**
     * With a regex such as ".{8,}", "abcdefgh" passes and "abc" fails, because the whole string
     * must match.
     */
    protected boolean passwordIsDifficult( String clearPassword )
    {
        return pattern.matcher( clearPassword ).matches();
    }

    /**
     * The null check comes first, so a null payload reports illegal data even to a non-admin.
     */
    protected void checkCreateOrUpdate( User u ) throws SmpIllegalDataException, SmpNotAuthorizedException
    {
        if ( null == u ) {
            throw new SmpIllegalDataException( "Must be a valid User object" );
        }
        if ( !CurrentUser.isAdmin() ) {
            throw new SmpNotAuthorizedException( "create or update users" );
        }
    }

    @Bean
    public ContextSource ldapContextSource()
    {
        // Skips building the connection pool when LDAP is switched off.
        if (ldapDisabled) {
            log.error("ldapContextSource: LDAP is disabled.");
            return null;
        }
        
        log.info( "Creating LdapContextSource()" );
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        // Makes JNDI follow directory referrals instead of failing on them.
        env.put( "java.naming.referral", "follow" );
        LdapContextSource contextSource = new LdapContextSource();
        contextSource.setUrl( ldapURL );
        contextSource.setBase( ldapBase );
        contextSource.setUserDn( ldapUserDn );
        contextSource.setPassword( ldapPassword );

        contextSource.setBaseEnvironmentProperties( env );
        // Needed because this source is created by hand rather than as a bean, so Spring does not
        // call afterPropertiesSet itself.
        contextSource.afterPropertiesSet();
        log.info( "LdapContextSource properties successfully set" );
        log.info( "Creating PoolingContextSource" );
        PoolingContextSource poolingContextSource = new PoolingContextSource();
        poolingContextSource.setDirContextValidator( new DefaultDirContextValidator() );
        poolingContextSource.setContextSource( contextSource );
        // Each pooled connection is validated when borrowed and while idle, so a dropped
        // connection is replaced instead of being handed out.
        poolingContextSource.setTestOnBorrow( true );
        poolingContextSource.setTestWhileIdle( true );
        log.info( "PoolingContextSource properties successfully set" );
        // used for tx sync
        TransactionAwareContextSourceProxy proxy = new TransactionAwareContextSourceProxy( poolingContextSource );

        log.info( "Returning Proxy at end of LdapContextSource Constructor" );
        return proxy;

    }

    @Bean
    public LdapTemplate ldapTemplate()
    {
        if (ldapDisabled) {
            log.error("ldapTemplate: LDAP is disabled.");
            return null;
        }
        // Because the class is a configuration class, this call returns the container's single
        // context source rather than a new pool.
        return new LdapTemplate(ldapContextSource());
    }

    /**
     * Exact match on sAMAccountName; true when one or more person entries match.
     */
    public boolean ldapUserExists(String userId)
    {
        if (ldapDisabled) throw new RuntimeException("LDAP is disabled.");
        
        List<Person> results = ldapTemplate().search(
            LdapQueryBuilder.query().where("objectclass").is("person")
                .and("sAMAccountName").is(userId),
            new PersonAttributesMapper());
        return (results != null && !results.isEmpty());
    }

    /**
     * whitespaceWildcardsLike adds wildcards at the ends and in place of spaces, so "john doe"
     * matches entries like "*john*doe*".
     */
    public List<Person> searchLdapUser( String userId ) {
        if (ldapDisabled) throw new RuntimeException("LDAP is disabled.");
        
        log.info("Starting ldapUserExists check for " + userId);
        List<Person> results = ldapTemplate().search(
            LdapQueryBuilder.query().where("objectclass").is("person")
                .and("sAMAccountName").whitespaceWildcardsLike(userId),
            new PersonAttributesMapper());

        log.info("Finished ldapUserExists check for " + userId + " with # of results = " + results.size());
        return results;
    }

    /**
     * Returns every person entry in the base, with no filter on the account name.
     */
    public List<Person> getAllPersonNames()
    {
        if (ldapDisabled) throw new RuntimeException("LDAP is disabled.");
        
        return ldapTemplate().search(
            LdapQueryBuilder.query().where("objectclass").is("person"),
            new PersonAttributesMapper());
    }

    /**
     * Binds to the directory as the person entry with this sAMAccountName; false when there is no
     * such entry, the password is wrong, or LDAP is disabled.
     */
    public boolean ldapAuthenticate( String userId, String password )
    {
        // An empty password would make an unauthenticated bind, which a directory accepts.
        if ( ldapDisabled || password.isEmpty() ) {
            return false;
        }
        // The mapper yields each entry's full distinguished name, since the bind below needs a DN
        // rather than the account name.
        List<String> dns = ldapTemplate().search(
            LdapQueryBuilder.query().where("objectclass").is("person")
                .and("sAMAccountName").is(userId),
            (ContextMapper<String>) ctx -> ((DirContextOperations) ctx).getNameInNamespace());
        // Zero or several matching entries both give false, so a login is never tried against an
        // ambiguous account.
        if ( dns.size() != 1 ) {
            return false;
        }
        // The pooled context source can't bind as another user, so this bind gets its own.
        LdapContextSource userSource = new LdapContextSource();
        userSource.setUrl( ldapURL );
        // This source has only the URL set; the DN and password are supplied per call below.
        userSource.afterPropertiesSet();
        try {
            // getContext(dn, password) performs the bind; the context is closed at once because
            // only the bind's success matters.
            LdapUtils.closeContext( userSource.getContext( dns.get( 0 ), password ) );
            return true;
        } catch ( org.springframework.ldap.NamingException e ) {
            log.info( "LDAP bind refused for " + userId );
            return false;
        }
    }

    /**
     * Takes the same checks as createLocal but stores no password hash, which is how the password
     * methods later recognise a directory user.
     */
    public User createLdap( User u ) throws SmpIllegalDataException, SmpNotAuthorizedException
    {
        if (ldapDisabled) throw new RuntimeException("LDAP is disabled.");
        
        checkCreateOrUpdate( u );

        // A create must not carry an id.
        if ( null != u.getId() && !u.getId().isEmpty() ) {
            throw new SmpIllegalDataException( "ID must be empty to create" );
        }

        // Duplicates are detected by user name, not by id.
        User compareU = repo.findOneByUserId( u.getUserId()  );

        if ( compareU != null ) {
            throw new SmpIllegalDataException( "ID already exists" );
        }

        u.setHashedPassword( null );
        auditFacade.LogAction( AuditTrailActions.Create, AuditTrailObjectTypes.User, u.getUserId() );
        return repo.insert( u );
    }

    public User createLocal( User u ) throws SmpIllegalDataException, SmpNotAuthorizedException
    {
        checkCreateOrUpdate( u );

        if ( null != u.getId() && !u.getId().isEmpty() ) {
            throw new SmpIllegalDataException( "ID must be empty to create" );
        }

        User compareU = repo.findOneByUserId( u.getUserId() );

        if ( compareU != null ) {
            throw new SmpIllegalDataException( "ID already exists" );
        }

        // A new local user starts with the default password, just like the first admin.
        u.setHashedPassword( HashedPassword.fromClear( default_password ) );

        auditFacade.LogAction( AuditTrailActions.Create, AuditTrailObjectTypes.User, u.getUserId() );
        return repo.insert( u );
    }

    /**
     * Acts on the signed-in user, not on any user named in the payload, and tests the new
     * password's strength before loading anything.
     */
    public PasswordResult changePassword( SmpPassword p )
    {
        if ( !passwordIsDifficult( p.getPassword() ) ) {
            return new PasswordResult( false, password_rules );
        } else {
            User current = CurrentUser.get();
            User databaseUser = findOneByUserId( current.getUserId() );

            // A non-empty hash marks a local account; directory accounts have no hash and are
            // refused below.
            if ( databaseUser.getHashedPassword() != null && databaseUser.getHashedPassword().getHash() != null && !databaseUser.getHashedPassword().getHash().isEmpty() )

            {
                databaseUser.setHashedPassword( HashedPassword.fromClear( p.getPassword() ) );
                auditFacade.LogAction( AuditTrailActions.Update, AuditTrailObjectTypes.User, databaseUser.getUserId() );
                repo.save( databaseUser );

                return new PasswordResult( true, "" );
            } else {
                return new PasswordResult( false, "Cannot change password for LDAP users" );
            }
        }
    }

    /**
     * Restores the default password for the user with this id; only admins may do it, and only for
     * local accounts.
     */
    public PasswordResult resetPassword( String id )
    {

        User current = CurrentUser.get();
        User databaseUser = findOneById( id );
        if ( current.isAdmin() ) {
            if ( databaseUser == null ) {
                return new PasswordResult( false, "No such user." );
            }

            if ( databaseUser.getHashedPassword() != null && databaseUser.getHashedPassword().getHash() != null && !databaseUser.getHashedPassword().getHash().isEmpty()

            ) {
                databaseUser.setHashedPassword( HashedPassword.fromClear( default_password ) );
                auditFacade.LogAction( AuditTrailActions.Update, AuditTrailObjectTypes.User, databaseUser.getUserId() );
                repo.save( databaseUser );

                return new PasswordResult( true, "" );
            } else {
                return new PasswordResult( false, "You cannot change LDAP passwords." );
            }
        } else {
            return new PasswordResult( false, "Only admins can reset passwords." );
        }

    }

    /**
     * Uses the payload's own id as the path id, so the id-match check in the overload always
     * passes.
     */
    public User update( User u ) throws SmpIllegalDataException, SmpNotAuthorizedException, SmpNotFoundException
    {
        return update( u.getId(), u );
    }

    public User update( String id, User u ) throws SmpIllegalDataException, SmpNotAuthorizedException, SmpNotFoundException
    {
        checkCreateOrUpdate( u );

        if ( id == null || id.isEmpty() ) {
            throw new SmpIllegalDataException( "ID must be valid to create" );
        }

        // The id from the request path must equal the id in the body, so one user can't be
        // overwritten through another's URL.
        if ( !id.equals( u.getId() ) ) {
            throw new SmpIllegalDataException( "URL ID must match payload ID" );
        }

        User existing = repo.findOneById( u.getId() );
        if ( null == existing ) {
            throw new SmpNotFoundException( id, "Users" );
        }

        //  Do not let the update command override the hashedPassword; this is only alterable by changePassword() and resetPassword()

        u.setHashedPassword( existing.getHashedPassword() );

        auditFacade.LogAction( AuditTrailActions.Update, AuditTrailObjectTypes.User, u.getUserId() );
        // The saved user is the payload itself, keeping only the stored hash from the existing
        // record.
        return repo.save( u );
    }

    public List<User> findAll()
    {
        return repo.findAll();
    }

    public User findOneById( String id )
    {
        return repo.findOneById( id );
    }

    public User findOneByUserId( String userId )
    {
        log.info("Find user in database: " + userId);
        return repo.findOneByUserId( userId );
    }

    /**
     * Checks admin rights before looking the user up; unlike create and update, it writes no audit
     * entry.
     */
    public void delete( String id ) throws SmpNotAuthorizedException, SmpNotFoundException
    {
        if ( !CurrentUser.isAdmin() ) {
            throw new SmpNotAuthorizedException( "delete users" );
        }

        User u = findOneById( id );

        if ( null == u ) {
            throw new SmpNotFoundException( id, "Users" );
        }

        repo.delete( id );
    }

    /**
     * Maps cn, sn and sAMAccountName to a Person; a missing attribute leaves its field null, and
     * for a multi-valued attribute only the first value is taken.
     */
    public static class PersonAttributesMapper implements AttributesMapper<Person>
    {
        @Override
        public Person mapFromAttributes( Attributes attrs ) throws NamingException
        {
            Person person = new Person();
            if ( attrs.get( "cn" ) != null ) {
                person.setFullName( (String) attrs.get( "cn" ).get() );
            }
            if ( attrs.get( "sn" ) != null ) {
                person.setLastName( (String) attrs.get( "sn" ).get() );
            }
            if ( attrs.get( "sAMAccountName" ) != null ) {
                person.setUserId( (String) attrs.get( "sAMAccountName" ).get() );
            }
            return person;
        }
    }

    @Data
    public static class Person
    {
        private String fullName;
        private String lastName;
        private String userId;
    }

}
