/*
 * Loads trigger-to-application pairs and prompt-to-locale pairs with SQL and turns each result row
 * into a small domain object. Each find method runs its query only on a cache miss; after that,
 * callers get the stored list until the matching clear method evicts it, so a caller that wants
 * fresh data must call clear before find. Each find and clear pair must use the same cache name,
 * key string and cache manager, or the eviction misses the entry.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.informix.InformixPrompt;
import com.telsalia.smp.domain.informix.InformixTriggerApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Reads trigger and prompt data through two separate JDBC templates; each query must go to the
 * template whose database holds its tables. Both lists are cached in Redis until cleared.
 */
@Repository
public class InformixRepository {

    protected JdbcTemplate jdbc_cra;

    protected JdbcTemplate jdbc_cra_repository;

    @Autowired
    public InformixRepository(@Qualifier("informixJdbcTemplateCra") JdbcTemplate jdbc_cra,
            @Qualifier("informixJdbcTemplateCraRepository") JdbcTemplate jdbc_cra_repository) {

        this.jdbc_cra = jdbc_cra;
        this.jdbc_cra_repository = jdbc_cra_repository;

    }

    @Cacheable(cacheNames = "informixTriggerApps", key = "'findAppsTriggers'", cacheManager = "informixTriggerAppArrayListCacheManager")
    public List<InformixTriggerApp> findAppsTriggers() {
        // Only active, enabled JTAPI triggers are returned; the selected column names are the keys
        // read back from each row map below.
        String sql = "SELECT triggername, applicationname FROM crstrigger WHERE active AND triggerenabled AND triggertype = 'Cisco JTAPI Trigger'";

        List<Map<String, Object>> results = jdbc_cra.queryForList(sql);

        List<InformixTriggerApp> triggerApps = new ArrayList<InformixTriggerApp>();

        for (Map<String, Object> element : results) {
            triggerApps
                    .add(new InformixTriggerApp(element.get("triggername").toString(), element.get("applicationname").toString()));
        }

        return triggerApps;
    }

    /**
     * Empty body on purpose; the annotation alone drops the cached trigger list, so the next
     * findAppsTriggers call queries the database again.
     */
    @CacheEvict(cacheNames = "informixTriggerApps", key = "'findAppsTriggers'", cacheManager = "informixTriggerAppArrayListCacheManager")
    public void clearAppsTriggers() {
    }

    @Cacheable(cacheNames = "informixPrompts", key = "'findPrompts'", cacheManager = "informixPromptArrayListCacheManager")
    public List<InformixPrompt> findPrompts() {
        // Joins each prompt file to its parent folder so the folder name serves as the locale; the
        // aliases promptName and localeName are the keys read from each row.
        String sql = "SELECT filename AS promptName, foldername AS localeName FROM promptsfiletbl INNER JOIN promptsfoldertbl ON promptsfiletbl.parentfolderid = promptsfoldertbl.folderid";

        List<Map<String, Object>> results = jdbc_cra_repository.queryForList(sql);

        List<InformixPrompt> prompts = new ArrayList<InformixPrompt>();

        for (Map<String, Object> element : results) {
            prompts
                    .add(new InformixPrompt(element.get("promptName").toString(), element.get("localeName").toString()));
        }

        return prompts;
    }

    @CacheEvict(cacheNames = "informixPrompts", key = "'findPrompts'", cacheManager = "informixPromptArrayListCacheManager")
    public void clearPrompts() {
    }

}
