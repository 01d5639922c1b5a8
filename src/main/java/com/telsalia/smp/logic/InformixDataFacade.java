/*
 * Reads applications, triggers and prompts from the Informix store through InformixRepository and
 * regroups the prompts by locale. The two read methods log any exception as a warning with its
 * message and rethrow it as SmpNotFoundException, so callers see one exception type. findLocales
 * builds on findPrompts, and the clear methods pass straight through to the repository's matching
 * clear operations.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.InformixRepository;
import com.telsalia.smp.domain.frontend.UccxLocaleItem;
import com.telsalia.smp.domain.informix.InformixPrompt;
import com.telsalia.smp.domain.informix.InformixTriggerApp;
import com.telsalia.smp.exception.SmpNotFoundException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InformixDataFacade {
    private static final Logger log = LoggerFactory.getLogger(InformixDataFacade.class);

    protected InformixRepository informixRepo;

    @Autowired
    public InformixDataFacade(InformixRepository informixRepo) {
        this.informixRepo = informixRepo;
    }

    public List<InformixTriggerApp> findAppsTriggers() throws SmpNotFoundException {
        try {
            return informixRepo.findAppsTriggers();
        } catch (Exception e) {
            log.warn("findAppsTriggers: " + e.getMessage());
            throw new SmpNotFoundException("Apps and Triggers", "Informix");
        }
    }

    public void clearAppsTriggers() {
        this.informixRepo.clearAppsTriggers();
    }

    public Map<String, List<InformixPrompt>> findPrompts() throws SmpNotFoundException {
        try {
            // groupingBy keys the prompts by getLocale. For example, prompts in en_US, en_US and
            // es_ES give two keys, with lists of two prompts and one prompt. An empty result gives
            // an empty map.
            return informixRepo.findPrompts().stream().collect(Collectors.groupingBy(InformixPrompt::getLocale));
        } catch (Exception e) {
            log.warn("findPrompts: " + e.getMessage());
            throw new SmpNotFoundException("Prompts", "Informix");
        }
    }

    public Map<String, UccxLocaleItem> findLocales() throws SmpNotFoundException {
        // Calls findPrompts, so a repository failure shows up here as its SmpNotFoundException.
        // One UccxLocaleItem is made for each distinct locale.
        Set<String> locales = findPrompts().keySet();
        Map<String, UccxLocaleItem> localeObjects = new HashMap<>();
        for (String locale : locales) {
            localeObjects.put(locale, new UccxLocaleItem(locale));
        }
        return localeObjects;
    }

    public void clearPrompts() {
        this.informixRepo.clearPrompts();
    }
}
