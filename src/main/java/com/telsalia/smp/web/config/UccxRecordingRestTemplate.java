/*
 * RestTemplate registered as a Spring configuration bean for starting call recordings through a
 * UCCX HTTP endpoint. After injection, postConstruct checks each uccx_recording.* property in
 * turn, throwing SmpInvalidConfigPropertyException at the first bad one. It then builds the base
 * and full URIs and installs a request factory with a hostname verifier and timeouts.
 * callRecording sends one GET to the full URI with query parameters and reports whether the status
 * was 2xx.
 */
package com.telsalia.smp.web.config;

import com.telsalia.smp.domain.frontend.StartRecordingParams;
import com.telsalia.smp.exception.SmpInvalidConfigPropertyException;

import java.net.URI;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Configuration
public class UccxRecordingRestTemplate extends RestTemplate {

   @Value("${uccx_recording.url}")
   protected String uccxRecordingUrl;

   @Value("${uccx_recording.port}")
   protected Integer uccxRecordingPort;

   @Value("${uccx_recording.timeout}")
   protected Integer uccxRecordingTimeout;

   @Value("${uccx_recording.recording_endpoint}")
   protected String uccxRecordingEndpoint;

   protected String uccxBaseUri = "";
   protected String uccxRecordingFullUri = "";

   @PostConstruct
   protected void postConstruct() throws SmpInvalidConfigPropertyException {

      if (null == uccxRecordingUrl || uccxRecordingUrl.isEmpty()) {
         throw new SmpInvalidConfigPropertyException("${uccx_recording.url}", uccxRecordingUrl, "Must have non-empty value.");
      }

      if (!uccxRecordingUrl.startsWith("http://") && !uccxRecordingUrl.startsWith("https://")) {
         throw new SmpInvalidConfigPropertyException("${uccx_recording.url}", uccxRecordingUrl, "Must start with either 'http://' or 'https://'.");
      }

      if (null == uccxRecordingPort || uccxRecordingPort < 1 || uccxRecordingPort > 65535) {
         throw new SmpInvalidConfigPropertyException("${uccx_recording.port}", uccxRecordingPort, "Must be valid port value.");
      }

      if (null == uccxRecordingTimeout || uccxRecordingTimeout < 0 || uccxRecordingTimeout > 10000) {
         throw new SmpInvalidConfigPropertyException("${uccx_recording.timeout}", uccxRecordingTimeout, "Must have non-empty value between 0 and 10000 (10 seconds)");
      }

      if (null == uccxRecordingEndpoint || uccxRecordingEndpoint.isEmpty()) {
         throw new SmpInvalidConfigPropertyException("${uccx_recording.recording_endpoint}", uccxRecordingEndpoint, "Must have non-empty value.");
      }

      // Only the first leading slash is dropped, so "/rec" becomes "rec" and "//rec" becomes
      // "/rec"; the base URI already ends in a slash.
      if(uccxRecordingEndpoint.startsWith("/")) {
    	  uccxRecordingEndpoint = uccxRecordingEndpoint.replaceFirst("/", "");
      }

      uccxBaseUri = uccxRecordingUrl + ":" + Integer.toString(uccxRecordingPort) + "/";
      uccxRecordingFullUri = uccxBaseUri + uccxRecordingEndpoint;

      MySimpleClientHttpRequestFactory factory = new MySimpleClientHttpRequestFactory(new NullHostnameVerifier());
      factory.setReadTimeout(uccxRecordingTimeout);
      factory.setConnectTimeout(uccxRecordingTimeout);
      super.setRequestFactory(factory);

   }

   public boolean callRecording(String recordingId, StartRecordingParams params, String smpHostname) {

      // Query parameters come out in the order added: ID, language, promptname, numbertodial,
      // hostname.
      UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(uccxRecordingFullUri)
    		  .queryParam("ID", recordingId)
              .queryParam("language", params.getLocale())
              .queryParam("promptname", params.getPromptName())
              .queryParam("numbertodial", params.getNumberToCall())
              .queryParam("hostname", smpHostname);
              
      // encode() escapes the query values, such as spaces in promptname or "+" in numbertodial.
      // The URI is handed on as it is, so the template does not encode it a second time.
      URI url = builder.build().encode().toUri();
      		
      // The printed URL includes every query value, the number to dial among them.
      System.out.println("Calling " + url);
      
      // Under RestTemplate's default error handler, a 4xx or 5xx reply throws instead of
      // returning, so false comes from other non-2xx codes.
      HttpStatus statusResponse = getForEntity(url, Object.class).getStatusCode();
      System.out.println("Response Status Code: " + statusResponse);
      
      return statusResponse.is2xxSuccessful();
   }

   /**
    * Both getters return the empty string until postConstruct has built the URIs.
    */
   public String getUccxBaseUri() {
      return uccxBaseUri;
   }

   public String getUccxRecordingFullUri() {
      return uccxRecordingFullUri;
   }
}
