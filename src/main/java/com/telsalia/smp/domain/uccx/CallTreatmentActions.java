/*
 * Actions a call treatment can take, marshalled by JAXB to XML text: Unknown appears as "NULL",
 * the others as their names.
 */
package com.telsalia.smp.domain.uccx;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(String.class)
public enum CallTreatmentActions {
    @XmlEnumValue("NULL")
    Unknown,
    @XmlEnumValue("Hangup")
    Hangup,
    @XmlEnumValue("Forward")
    Forward,
    @XmlEnumValue("Voicemail")
    Voicemail
}
