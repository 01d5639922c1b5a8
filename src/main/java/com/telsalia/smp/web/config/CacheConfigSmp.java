/*
 * Sets up Spring caching backed by Redis. One pooled Jedis connection factory, held in a static
 * field, and one Jackson ObjectMapper with LocalDate and LocalTime converters are built lazily on
 * first use and shared by the cache managers. TemplatedCacheManager turns a domain class into a
 * RedisTemplate with string keys and JSON values. It wraps that template in a RedisCacheManager
 * with cache-name key prefixes and no expiry, and each typed bean method below makes one for its
 * class. Two key generators build string keys, and the primary CacheManager bean is null, so
 * callers reach managers by bean name.
 */
package com.telsalia.smp.web.config;

import com.telsalia.smp.domain.ApplicationUserPermission;
import com.telsalia.smp.domain.ApplicationUserPermissionArrayList;
import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.HolidayRuleArrayList;
import com.telsalia.smp.domain.HolidaySchema;
import com.telsalia.smp.domain.HolidaySchemaArrayList;
import com.telsalia.smp.domain.LocationOrGroupTag;
import com.telsalia.smp.domain.LocationOrGroupTagArrayList;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.UccxApplicationArrayList;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.UserArrayList;
import com.telsalia.smp.domain.finesse.FinesseUserArrayList;
import com.telsalia.smp.domain.informix.InformixPromptArrayList;
import com.telsalia.smp.domain.informix.InformixTriggerAppArrayList;
import com.telsalia.smp.domain.uccx.RecordingState;
import com.telsalia.smp.web.config.codehaus.JsonDeserializerLocalDate;
import com.telsalia.smp.web.config.codehaus.JsonDeserializerLocalTime;
import com.telsalia.smp.web.config.codehaus.JsonSerializerLocalDate;
import com.telsalia.smp.web.config.codehaus.JsonSerializerLocalTime;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalTime;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.springframework.aop.framework.Advised;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JacksonJsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

@Configuration
@EnableCaching
public class CacheConfigSmp {

	/**
	 * Host name handed to the connection factory; together with the port and timeout below it is
	 * read only on the first call of redisConnectionFactory().
	 */
	@Value("${redis.url}")
	protected String cacheUrl;

	@Value("${redis.port}")
	protected int cachePort;

	@Value("${redis.timeout}")
	protected int cacheTimeout;

	/*
	 * Static property so we can ensure there's only ever 1 of these.
	 */
	protected static JedisConnectionFactory redisConnectionFactory;

	/**
	 * Factory for raw JedisConnection to use
	 * 
	 * @return shared pooled connection factory
	 */
	public JedisConnectionFactory redisConnectionFactory() {

		// Being static, the factory is built by the first call on any instance, and every later
		// call returns that same object whatever the injected values are then.
		if (null == redisConnectionFactory) {

			redisConnectionFactory = new JedisConnectionFactory();

			redisConnectionFactory.setHostName(cacheUrl);
			redisConnectionFactory.setPort(cachePort);
			redisConnectionFactory.setTimeout(cacheTimeout);

			redisConnectionFactory.setUsePool(true);
			redisConnectionFactory.setPoolConfig(new JedisPoolConfig());
			// The method has no @Bean annotation, so Spring does not initialise this factory;
			// afterPropertiesSet runs here, after all setters, so the pool is created with the
			// host, port and timeout above.
			redisConnectionFactory.afterPropertiesSet();
		}

		return redisConnectionFactory;
	}

	/**
	 * Built on the first call of objectMapper() and then reused by every serializer the inner
	 * TemplatedCacheManager creates.
	 */
	ObjectMapper objectMapper;

	public ObjectMapper objectMapper() {

		if (null == objectMapper) {
			objectMapper = new ObjectMapper();

			// Registering the four custom converters lets LocalDate and LocalTime fields of cached
			// objects be written to JSON and read back.
			SimpleModule simpleModule = new SimpleModule("SimpleModule", new Version(1, 0, 0, null));
			simpleModule.addSerializer(LocalDate.class, new JsonSerializerLocalDate());
			simpleModule.addSerializer(LocalTime.class, new JsonSerializerLocalTime());
			simpleModule.addDeserializer(LocalDate.class, new JsonDeserializerLocalDate());
			simpleModule.addDeserializer(LocalTime.class, new JsonDeserializerLocalTime());
			objectMapper.registerModule(simpleModule);
		}

		return objectMapper;
	}

	// <editor-fold desc="Templates">
	class TemplatedCacheManager<Type> {

		/**
		 * Each serializer is bound to one class, so a stored value is read back as the type its
		 * manager was made for.
		 */
		public RedisSerializer<Type> serializer(Class<Type> type) {
			JacksonJsonRedisSerializer<Type> ret = new JacksonJsonRedisSerializer<Type>(type);
			ret.setObjectMapper(objectMapper());
			return ret;
		}

		public RedisTemplate<String, Type> template(RedisConnectionFactory cf, Class<Type> type) {
			RedisTemplate<String, Type> redisTemplate = new RedisTemplate<String, Type>();
			redisTemplate.setConnectionFactory(cf);
			redisTemplate.setKeySerializer(new StringRedisSerializer());

			redisTemplate.setValueSerializer(serializer(type));
			// The template is made outside the container, so afterPropertiesSet is called by hand
			// once both serializers are set.
			redisTemplate.afterPropertiesSet();
			return redisTemplate;
		}

		public CacheManager cacheManager(Class<Type> type) {
			RedisCacheManager ret = new RedisCacheManager(template(redisConnectionFactory(), type));
			// With the prefix on, each key is stored under its cache name, so caches sharing one
			// Redis database keep separate entries even for the same key string.
			ret.setUsePrefix(true);
			// An expiration of 0 stores entries with no time-to-live, so they stay until evicted.
			ret.setDefaultExpiration(0L);
			return ret;
		}

	}

	// </editor-fold>

	// <editor-fold desc="Primary Cache Managers">
	/**
	 * Primary Cache Manager; intentionally returns null.
	 * 
	 * @return null
	 */
	@Bean
	@Primary
	public CacheManager cacheManager() {
		// Because of @Primary, any unqualified CacheManager injection resolves to this null bean;
		// the typed managers below are reached by bean name.
		return null;
	}

	/**
	 * Custom key generator for AOP lookup of cached entries.
	 * 
	 * @return Key Generator for Cache
	 */
	@Bean
	public KeyGenerator customKeyGenerator() {
		return new KeyGenerator() {

			@Override
			public Object generate(Object target, Method method, Object... objects) {

				StringBuilder sb = new StringBuilder();

				/*
				 * If target is a Proxy object (which implements an
				 * interface), use the first interface name.
				 */
				Advised advised = target instanceof Advised ? (Advised) target : null;
				// For a proxy with interfaces, the first interface's simple name is used, so a
				// proxy for SomeRepository gives "SomeRepository" rather than the generated proxy
				// class name; a proxy without interfaces falls back to its runtime class name.
				if (null != advised) {
					Class<?>[] interfaces = advised.getProxiedInterfaces();
					if (interfaces.length > 0) {
						sb.append(interfaces[0].getSimpleName());
					} else {
						sb.append(target.getClass().getSimpleName());
					}
				} else {
					sb.append(target.getClass().getSimpleName());
				}

				sb.append("::");
				sb.append(method.getName());
				sb.append("(");

				boolean isFirst = true;
				// Null arguments are skipped with no placeholder: findOne called with (7, null,
				// "x") on SomeRepository yields "SomeRepository::findOne(7,x)", and f(null, 5)
				// gives the same key as f(5).
				for (Object obj : objects) {
					if (null != obj) {
						// -- Commas
						if (!isFirst) {
							sb.append(',');
						}

						// The flag changes only after a non-null argument, so leading nulls add no
						// stray comma.
						isFirst = false;
						sb.append(obj.toString());
					}
				}

				sb.append(")");
				return sb.toString();
			}

		};
	}
	// </editor-fold>

	/**
	 * Cache Manager for eviction of cache. Uses string keys without a value
	 * serializer.
	 * 
	 * @return eviction cache manager
	 */
	@Bean
	CacheManager cacheEvictCacheManager() {

		// Shares the pooled connection factory and the prefix and expiry settings of the typed
		// managers, so it addresses the same cache-name prefixed keys; only the key serializer is
		// set.
		RedisTemplate<String, String> redisTemplate = new RedisTemplate<String, String>();
		redisTemplate.setConnectionFactory(redisConnectionFactory());
		redisTemplate.setKeySerializer(new StringRedisSerializer());

		redisTemplate.afterPropertiesSet();

		RedisCacheManager cacheManager = new RedisCacheManager(redisTemplate);
		cacheManager.setUsePrefix(true);
		cacheManager.setDefaultExpiration(0L);

		return cacheManager;
	}

	/**
	 * One bean per domain class, since each manager's value serializer is bound to a single class;
	 * the ArrayList classes therefore get managers apart from their element classes.
	 */
	@Bean
	public CacheManager applicationUserPermissionCacheManager() {
		return new TemplatedCacheManager<ApplicationUserPermission>().cacheManager(ApplicationUserPermission.class);
	}

	@Bean
	public CacheManager applicationUserPermissionListCacheManager() {
		return new TemplatedCacheManager<ApplicationUserPermissionArrayList>().cacheManager(ApplicationUserPermissionArrayList.class);
	}

	@Bean
	public CacheManager holidayRuleCacheManager() {
		return new TemplatedCacheManager<HolidayRule>().cacheManager(HolidayRule.class);
	}

	@Bean
	public CacheManager holidayRuleListCacheManager() {
		return new TemplatedCacheManager<HolidayRuleArrayList>().cacheManager(HolidayRuleArrayList.class);
	}

	@Bean
	public CacheManager holidaySchemaCacheManager() {
		return new TemplatedCacheManager<HolidaySchema>().cacheManager(HolidaySchema.class);
	}

	@Bean
	public CacheManager holidaySchemaListCacheManager() {
		return new TemplatedCacheManager<HolidaySchemaArrayList>().cacheManager(HolidaySchemaArrayList.class);
	}

	@Bean
	public CacheManager uccxApplicationCacheManager() {
		return new TemplatedCacheManager<UccxApplication>().cacheManager(UccxApplication.class);
	}

	@Bean
	public CacheManager uccxApplicationListCacheManager() {
		return new TemplatedCacheManager<UccxApplicationArrayList>().cacheManager(UccxApplicationArrayList.class);
	}

	@Bean
	public CacheManager userCacheManager() {
		return new TemplatedCacheManager<User>().cacheManager(User.class);
	}

	@Bean
	public CacheManager userListCacheManager() {
		return new TemplatedCacheManager<UserArrayList>().cacheManager(UserArrayList.class);
	}

	@Bean
	public CacheManager recordingStateCacheManager() {
		return new TemplatedCacheManager<RecordingState>().cacheManager(RecordingState.class);
	}

	@Bean
	public CacheManager finesseUserArrayListCacheManager() {
		return new TemplatedCacheManager<FinesseUserArrayList>().cacheManager(FinesseUserArrayList.class);
	}

	// <editor-fold desc="Informix Cached Repository for UCCX Recording
	// Parameters">
	@Bean
	public CacheManager informixTriggerAppArrayListCacheManager() {
		return new TemplatedCacheManager<InformixTriggerAppArrayList>().cacheManager(InformixTriggerAppArrayList.class);
	}

	@Bean
	public CacheManager informixPromptArrayListCacheManager() {
		return new TemplatedCacheManager<InformixPromptArrayList>().cacheManager(InformixPromptArrayList.class);
	}
	// </editor-fold>

	// <editor-fold desc="LocationGrouptag Cache">
	@Bean
	public CacheManager locationOrGroupTagCacheManager() {
		return new TemplatedCacheManager<LocationOrGroupTag>().cacheManager(LocationOrGroupTag.class);
	}

	@Bean
	public CacheManager locationOrGroupTagArrayListCacheManager() {
		return new TemplatedCacheManager<LocationOrGroupTagArrayList>().cacheManager(LocationOrGroupTagArrayList.class);
	}
	// </editor-fold>

	@Bean
	public KeyGenerator recordingStateKeyGenerator() {

		// Builds a key only for a call with exactly one RecordingState argument, in the same
		// Name::method(args) form customKeyGenerator produces: a RecordingState whose id is 42
		// gives "RecordingStateRepository::findOneByRecordingId(42)".
		return new KeyGenerator() {
			@Override
			public Object generate(Object target, Method method, Object... objects) {
				// Find if it's a RecordingState in arguments
				if (objects.length == 1 && objects[0] instanceof RecordingState) {
					RecordingState rs = (RecordingState) objects[0];

					StringBuilder sb = new StringBuilder();
					sb.append("RecordingStateRepository::findOneByRecordingId(");
					sb.append(rs.getId());
					sb.append(")");

					return sb.toString();
				}

				// Any other argument shape, such as no arguments, two arguments or a different
				// type, yields the empty string, so all such calls share one key.
				return "";
			}

		};
	}

}
