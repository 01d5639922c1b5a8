/*
 * Maps one XML User element through JAXB field access, and Lombok generates its accessors, equals,
 * hashCode and both constructors.
 */
package com.telsalia.smp.domain.finesse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@XmlRootElement(name="User")
@XmlAccessorType(XmlAccessType.FIELD)
public class FinesseUser {
	
    /**
     * Lombok rejects null here in the setter and the all-args constructor, but the no-args
     * constructor leaves the field null.
     */
    @NonNull protected String loginId;
    
}
