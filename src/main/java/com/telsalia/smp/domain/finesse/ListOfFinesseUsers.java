/*
 * Maps the XML Users element, and JAXB binds its repeated User children into one list of
 * FinesseUser.
 */
package com.telsalia.smp.domain.finesse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@XmlRootElement(name="Users")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListOfFinesseUsers {
	
	/**
	 * Each entry is a sibling User element with no wrapper element around the list. Lombok rejects
	 * null in the setter and the all-args constructor.
	 */
	@XmlElement(name = "User") @NonNull protected List<FinesseUser> userList;
	
}
