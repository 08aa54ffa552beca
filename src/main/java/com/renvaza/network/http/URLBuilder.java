/*
 * Builds java.net.URL objects for a device web interface, using the SNMPAgent target's numeric
 * host address and the username from its config. The builders fall into two families. The Eagle
 * builders fix https and '&' and take the port from the caller. The Platform4 builders use ':' and
 * the shared static PROTOCOL and PORT, set through setProtocol and setPort. Most builders go
 * through buildInternal, which puts lang, user and comm login fields, plus optional name/value
 * pairs, into the query string; comm comes from a replaceable static password resolver.
 * setProtocol must run before the Platform4 builders, because PROTOCOL starts out null.
 */
package com.renvaza.network.http;

import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class URLBuilder {

   public static final String PROTOCOL_EAGLE = "https";
   public static final String SEPARATOR_EAGLE = "&";
   public static final String SEPARATOR_PLATFORM4 = ":";

   public static final String REFERER_PLATFORM4_EAGLE_CONFIG = "/base/httpConfig_de.html";
   public static final String REFERER_PLATFORM4_EAGLE_UPDATE = "/base/update_de.html";
   public static final String REFERER_VPN_CERT = "/base/vpn_cert_de.html";
   public static final String REFERER_HTTPS_CERT = "/base/https_cert_de.html";
   
   public static final String REFERER_SHOW_CONFIG = "/base/showconfiguration.html";
   public static final String REFERER_SHOW_VPN = "/base/system/vpnInfo.html";
   public static final String REFERER_SHOW_EVENTLOG = "/base/system/event_log.html";
   public static final String REFERER_SHOW_MESSAGE_LOG = "/base/system/dump.hmd";
   public static final String REFERER_SHOW_EXCEPTION_LOG = "/base/system/exception_log.html";
   public static final String REFERER_SHOW_SYSTEMINFO = "/base/system/systemInfo.html";

   public static final String REFERER_IEC61850_CID = "/base/system/bridge_ied.icd";
   
   private static final String DEFAULT_CSS = "/base/style.css";

   private static final String REFERER_OCTF_OFFLINE_CONFIG = "/filesystem/offlineCfg.octf";

   /**
    * Null until setProtocol is called; the Platform4 builders read it directly, and a null
    * protocol makes URL construction throw NullPointerException, which surfaces as
    * IllegalArgumentException.
    */
   private static String PROTOCOL;
   /**
    * -1 tells java.net.URL that no port is given, so the protocol's default port applies (443 for
    * https, 80 for http).
    */
   private static int PORT = -1;
   /**
    * The default resolver runs once for every URL built by the login variant of buildInternal, and
    * its result becomes the comm value.
    */
   private static PasswordResolver PASSWORD_RESOLVER = new PasswordResolver() {
      @Override
      public String resolvePassword(SNMPAgent agent) {
         return WebIfEncryption.encrypt(agent.getSnmpConfig(), agent.getContextEngineID(), true);
      }
   };

   public interface PasswordResolver {
      public String resolvePassword(SNMPAgent agent);
   }

   public static String getProtocol() {
      return PROTOCOL;
   }

   /**
    * The check ignores case but stores the value as given; a null argument throws
    * NullPointerException from equalsIgnoreCase.
    */
   public static void setProtocol(String protocol) {
      if (!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https")) {
         throw new IllegalArgumentException("protocol is not allowed: " + protocol);
      }
      PROTOCOL = protocol;
   }

   public static int getPort() {
      return PORT;
   }

   /**
    * No range check is made; -1 restores the protocol's default port.
    */
   public static void setPort(int port) {
      PORT = port;
   }

   /**
    * Login fields come first, and only when password is non-null; each parameter pair follows.
    * Example with separator "&", username "admin", password "p" and parameters "index","2":
    * lang=<language>&user=admin&comm=p&index=2. With a null password the result starts with the
    * separator, as in "&index=2".
    */
   private static String buildParameterString(final String username, final String password, final String separator,
         final String... parameters) {
      StringBuilder builder = new StringBuilder();
      //Login username and password in the same way as EAGLE and Platform 4
      if (password != null) {
         builder.append("lang").append("=").append(HTTPSUtilities.getLanguage());
         builder.append(separator);
         builder.append("user").append("=").append(username);
         builder.append(separator);
         builder.append("comm").append("=").append(password);
      }
      
      //Appending additional parameters as name/value pairs.
      if (parameters != null) {
         // parameters is read as name, value, name, value, and i advances by two per pass, so an
         // odd count makes parameters[i+1] throw ArrayIndexOutOfBoundsException.
         for (int i = 0; i < parameters.length; i++ ) {
            builder.append(separator);
            builder.append(parameters[i]).append("=").append(parameters[i+1]);
            i++;
         }
      }

      return builder.toString();
   }

   /**
    * Replaces the resolver used to obtain the password sent as "comm" parameter.
    * @param pwdResolver
    */
   public static void setPasswordResolver(PasswordResolver pwdResolver) {
      PASSWORD_RESOLVER = pwdResolver;
   }

   /**
    * If setPasswordResolver was given null, the NullPointerException raised here becomes
    * IllegalArgumentException in buildInternal.
    */
   private static String getPassword(SNMPAgent agent) {
      return PASSWORD_RESOLVER.resolvePassword(agent);
   }

   /**
    * Always asks the resolver for a password, so lang, user and comm precede any extra pairs. A
    * null agent, config or target raises NullPointerException, which is rethrown as
    * IllegalArgumentException just like MalformedURLException.
    */
   private static URL buildInternal(String separator, String protocol, SNMPAgent agent, int port, String referer,
         String... parameters) {
      try {
         String parameterString = URLBuilder.buildParameterString(agent.getSnmpConfig().getUsername(),
               URLBuilder.getPassword(agent), separator, parameters);
         // The query is appended to referer without escaping; if the resolver returns null and no
         // pairs are given, the file part ends in a bare "?".
         return new URL(protocol, agent.getSnmpConfig().getTarget().getHostAddress(), port, referer + "?"
               + parameterString);
      } catch (MalformedURLException e) {
         throw new IllegalArgumentException(e);
      } catch (NullPointerException e) {
         throw new IllegalArgumentException(e);
      }
   }

   /**
    * Only the two separator constants pass; a null separator throws NullPointerException instead
    * of IllegalArgumentException.
    */
   private static void checkSeparator(final String separator){
      if ((!separator.equals(SEPARATOR_EAGLE)) && (!separator.equals(SEPARATOR_PLATFORM4))) {
         throw new IllegalArgumentException();
      }
   }
   
   /**
    * Method to build web interface url's
    * @param protocol The protocol to use
    * @param port The port for the web server
    * @param agent The associated agent
    * @param referer The path to the resource
    * @param separator Get parameter separator
    * @param credential The value sent as "comm" parameter; no login parameters are added if null
    * @return The URL of the resource
    */
   public static URL buildURL(String protocol, int port, SNMPAgent agent, String referer, String separator, String credential) {
      // Checked before the try block, so a bad separator is reported as an
      // IllegalArgumentException with no cause.
      checkSeparator(separator);

      try {
         // Unlike buildInternal, the caller's credential is used instead of the password resolver,
         // and no extra pairs are added; a null credential gives an empty query after "?".
         String parameterString = URLBuilder.buildParameterString(
                 agent.getSnmpConfig().getUsername(),
                 credential, separator);
         return new URL(protocol, agent.getSnmpConfig().getTarget().getHostAddress(), port, referer + "?"
               + parameterString);
      } catch (MalformedURLException e) {
         throw new IllegalArgumentException(e);
      } catch (NullPointerException e) {
         throw new IllegalArgumentException(e);
      }
   }

   public static URL buildDownloadPlatform4EventLogURL(SNMPAgent agent) throws IllegalArgumentException {
      // Platform4 builders take the shared PROTOCOL and PORT and use ':' as the separator.
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_SHOW_EVENTLOG);
   }

   public static URL buildDownloadPlatform4ScrambledMessageLogURL(SNMPAgent agent) throws IllegalArgumentException {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_SHOW_MESSAGE_LOG);
   }

   public static URL buildDownloadCSS(SNMPAgent agent){
      // Resolves to the four-argument buildInternal overload, so the stylesheet URL has no query
      // string and no credentials.
      return buildInternal(agent, PROTOCOL, PORT, DEFAULT_CSS);
   }

   /**
    * Putting agent first in the argument order is what separates this overload from the login
    * variant.
    */
   private static URL buildInternal(SNMPAgent agent, String protocol, int port, String referer) throws IllegalArgumentException {
      try {
         return new URL(protocol, agent.getSnmpConfig().getTarget().getHostAddress(), port, referer);
      } catch (MalformedURLException e) {
         throw new IllegalArgumentException(e);
      } catch (NullPointerException e) {
         throw new IllegalArgumentException(e);
      }
   }

   public static URL buildDownloadPlatform4ExceptionLogURL(SNMPAgent agent) throws IllegalArgumentException {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_SHOW_EXCEPTION_LOG);
   }

   public static URL buildDownloadEagleEventLogURL(SNMPAgent agent, int port) throws IllegalArgumentException {
      // Eagle builders always use https and the caller's port, with '&' as the separator.
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_SHOW_EVENTLOG);
   }

   public static URL buildDownloadPlatform4SystemInfoURL(SNMPAgent agent) throws IllegalArgumentException {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_SHOW_SYSTEMINFO);
   }

   public static URL buildDownloadPlatform4IEC61850CIDURL(SNMPAgent agent) throws IllegalArgumentException {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_IEC61850_CID);
   }

   public static URL buildDownloadEagleSystemInfoURL(SNMPAgent agent, int port) throws IllegalArgumentException {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_SHOW_SYSTEMINFO);
   }

   public static URL buildDownloadEagleFLMURL(SNMPAgent agent, int port, String iface, String mode) {
      // Adds interface and mode as extra pairs after the login fields, ending in
      // &interface=<iface>&mode=<mode>.
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, "/base/system/hmFLMDataGet.csv",
            "interface", iface, "mode", mode);
   }

   public static URL buildDownloadEagleVPNInfoURL(SNMPAgent agent, int port, int vpnInstance) {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_SHOW_VPN, "index",
            Integer.toString(vpnInstance));
   }

   public static URL buildDownloadEagleConfigurationURL(SNMPAgent agent, int httpsPort, String fileName,
         String configStore) {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, httpsPort, REFERER_SHOW_CONFIG, "FILENAME",
            fileName, "CONFIGSTORE", configStore);
   }

   /**
    * Builds the URL for getting a config file from the platform4 filesystem.
    * @param filename e.g. bridge_running.cfg, basic_running.cfg, ...
    * @param agent
    * @return
    */
   public static URL buildDownloadPlatform4ConfigURL(String filename, SNMPAgent agent) {
      // filename is concatenated into the path unchanged.
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, "/filesystem/" + filename);
   }

   public static URL buildUploadUpdateURL(SNMPAgent agent, int port, String protocol, String separator) {
      // Protocol and separator come from the caller here, so the separator is validated first; the
      // protocol is not checked.
      checkSeparator(separator);
      return buildInternal(separator, protocol, agent, port, REFERER_PLATFORM4_EAGLE_UPDATE);
   }
   
   public static URL buildUploadEagleUpdateURL(SNMPAgent agent, int port) {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_PLATFORM4_EAGLE_UPDATE);
   }

   public static URL buildUploadPlatform4UpdateURL(SNMPAgent agent) {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_PLATFORM4_EAGLE_UPDATE);
   }

   public static URL buildUploadEagleVPNCertURL(SNMPAgent agent, int port, String certPassword, int vpnInstance) {
      // The certificate password travels as the passwd pair, followed by the VPN instance number
      // as index.
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_VPN_CERT,
            "passwd", certPassword, "index", Integer.toString(vpnInstance));
   }

   public static URL buildUploadEagleHTTPCertURL(SNMPAgent agent, int port) {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_HTTPS_CERT);
   }

   public static URL buildUploadEagleConfigURLToACA(SNMPAgent agent, int port) {
      // Same path as buildUploadEagleConfigURL, with CONFIGSTORE=aca appended after the login
      // fields.
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_PLATFORM4_EAGLE_CONFIG,
            "CONFIGSTORE", "aca");
   }

   public static URL buildUploadEagleConfigURL(SNMPAgent agent, int port) {
      return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port, REFERER_PLATFORM4_EAGLE_CONFIG);
   }

   public static URL buildUploadPlatform4ConfigURL(SNMPAgent agent) {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_PLATFORM4_EAGLE_CONFIG);
   }

   public static URL buildOCTFOfflineConfigURL(SNMPAgent agent) {
      return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, REFERER_OCTF_OFFLINE_CONFIG);
   }

   /**
    * Only a trailing "@[digits]" is stripped, so "admin@[12]" becomes "admin" while "admin@[x]"
    * stays as it is; a null agent, config or username throws NullPointerException, and nothing
    * here catches it.
    */
   public static String getUsername(SNMPAgent agent) {
      String username = agent.getSnmpConfig().getUsername();
      /*
       * Old Switch versions added the ifIndex to the username
       */
      username = username.replaceAll("@\\[\\d+\\]$", "");
      return username;
   }

}
