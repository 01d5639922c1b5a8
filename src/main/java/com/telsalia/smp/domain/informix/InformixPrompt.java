/*
 * Names a prompt by name and locale; Lombok throws on a null value for either, in the constructor
 * and in the setters.
 */
package com.telsalia.smp.domain.informix;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class InformixPrompt {
    @NonNull
    protected String name;
    @NonNull
    protected String locale;
}
