/*
 * Tracks one recording's progress as a MongoDB document in the RecordingStates collection, also
 * mappable to XML as SmpRecordingState.
 */
package com.telsalia.smp.domain.uccx;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@RequiredArgsConstructor
@NoArgsConstructor
@XmlRootElement(name = "SmpRecordingState")
@Document(collection = "RecordingStates")
public class RecordingState {
    /**
     * The required-args constructor skips this field and takes recordingId, status, pathName and
     * locale in that order.
     */
    @Id
    private String id;
    @NonNull
    private String recordingId;
    @NonNull
    private RecordingStatus status;
    @NonNull
    private String pathName;
    @NonNull
    private String locale;
}
