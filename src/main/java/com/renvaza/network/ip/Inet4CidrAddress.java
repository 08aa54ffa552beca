package com.renvaza.network.ip;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class represents a IPv4 Address with Netmask with internal syntax.
 * CIDR e.g. 10.0.0.0/8.
 * To make case distinction easier the default is 0.0.0.0/32
 */

public class Inet4CidrAddress {

   /**
    * Holds the address masked by netmask, except when masking yields 0; see construct.
    */
   private InetAddress address;
   private InetAddress netmask;

   /**
    * The Netmask mask-address used, if the address hasn't a netmask.
    * e.g. just the address is given, the netmask mask "255.255.255.255" used.
    */
   public static final InetAddress DEFAULT_NETMASK = InetAddressUtility.getAddressFromByte(new byte[] {
         (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });

   private static final String cidrStringPattern = "^[ \t]*([-.0-9A-Za-z]+)[ \t]*/?[ \t]*([0-9]+)?[ \t]*$";

   /**
    * Sets the netmask and the address masked with it. If the masked address
    * is 0, the given address is kept.
    * @param address in a general form.
    * @param netmask in a general form.
    */
   public void construct(InetAddress address, InetAddress netmask) {

      long octetAddress = InetAddressUtility.getLong(address);
      long octetNetmask = InetAddressUtility.getLong(netmask);
      long intAddress = octetAddress & octetNetmask;

      //set netmask to ease future calculations
      this.netmask = netmask;

      if (intAddress != 0) {
         this.address = InetAddressUtility.getAddressFromLong(intAddress);
      } else {
         //ensure that we have ALWAYS an Address and not Null pointers
         this.address = address;
      }
   }

   /**
    * Default null address and full netmask.
    */
   public Inet4CidrAddress() {
      construct(InetAddressUtility.NULL_ADDRESS, DEFAULT_NETMASK);
   }

   /**
    * The default netmask is used, which is full netmask "/32" ("255.255.255.255").
    * Works same like {@link #Inet4CidrAddress(InetAddress, int)} with suffix 32 or
    * {@link #Inet4CidrAddress(InetAddress, InetAddress)} with {@link Inet4CidrAddress#DEFAULT_NETMASK}.
    * @param address
    */
   public Inet4CidrAddress(InetAddress address) {
      construct(address, DEFAULT_NETMASK);
   }

   public Inet4CidrAddress(InetAddress address, int suffix) {
      this(address, InetAddressUtility.getNetmaskFromSuffix(suffix));
   }

   public Inet4CidrAddress(InetAddress address, InetAddress netmask) {
      construct(address, netmask);
   }

   public Inet4CidrAddress(byte[] address, byte[] netmask) {
      this(InetAddressUtility.getAddressFromByte(address), InetAddressUtility.getAddressFromByte(netmask));
   }

   public Inet4CidrAddress(byte[] addressWithNetmask) {
      this(new String(addressWithNetmask));
   }

   public Inet4CidrAddress(String addressWithNetmask) {
      setAddressWithNetmask(addressWithNetmask);
   }

   /**
    * Sets {@link Inet4CidrAddress#address} and {@link Inet4CidrAddress#netmask} from
    * the combination of address and netmask.
    * 
    * Valid Addresses for netmask: /0-32, /
    * 
    * @param addressWithNetmask The String with address and netmask.
    * @throws IllegalArgumentException
    */
   private void setAddressWithNetmask(String addressWithNetmask) throws IllegalArgumentException {

      InetAddress address;
      InetAddress netmask;
      // Null is treated like the empty string and yields NULL_ADDRESS with the full netmask
      // instead of throwing.
      if ((addressWithNetmask != null) && (addressWithNetmask.length() > 0)) {
         try {
            Pattern pattern = Pattern.compile(cidrStringPattern);
            Matcher matcher = pattern.matcher(addressWithNetmask);
            try {
               if (matcher.find()) {
                  // For a host name this performs a DNS lookup; a name that resolves to IPv6 is
                  // rejected below.
                  address = InetAddress.getByName(matcher.group(1));
               } else {
                  throw new IllegalStateException();
               }
               if (address instanceof Inet4Address) {
                  try {
                     int suffix;
                     if (matcher.group(2) != null) {
                        // The group holds only digits, so parsing fails only on overflow, e.g.
                        // "/99999999999". That NumberFormatException is not caught here, but it
                        // still is an IllegalArgumentException.
                        suffix = Integer.parseInt(matcher.group(2));
                        if ((suffix < 0) || (suffix > 32)) {
                           throw new IllegalArgumentException("suffix: " + suffix + " is not in valid range");
                        }
                     } else {
                        // Default fullsized netmask (32)
                        suffix = 32;
                     }
                     netmask = InetAddressUtility.getNetmaskFromSuffix(suffix);
                  } catch (IndexOutOfBoundsException e) {
                     //should not happen, think about to remove to make code more clean 
                     throw new IllegalArgumentException("\"" + addressWithNetmask
                           + "\" is not a valid CIDR IP-address");
                  }
               } else {
                  throw new IllegalArgumentException("\"" + addressWithNetmask + "\" is not an IPV4-address");
               }
            } catch (IllegalStateException e) {
               //parser error
               throw new IllegalArgumentException("\"" + addressWithNetmask + "\" is not a valid CIDR IP-address");
            } catch (UnknownHostException e) {
               //is not really a unknown host
               throw new IllegalArgumentException("\"" + addressWithNetmask + "\" is not a valid CIDR IP-address");
            } catch (IndexOutOfBoundsException e) {
               //parser error
               throw new IllegalArgumentException("\"" + addressWithNetmask + "\" is not a valid CIDR IP-address");
            }
         } catch (PatternSyntaxException e) {
            throw new IllegalArgumentException("technical error parsing \"" + addressWithNetmask + "\"");
         }
      } else {
         //empty String is valid (e.g. used for deleting a field)
         address = InetAddressUtility.NULL_ADDRESS;
         netmask = DEFAULT_NETMASK;
      }
      // Runs only after both parts parsed, so any failure above aborts before a field is set.
      construct(address, netmask);
   }

   /**
    * Checks validity of the String containg the address with netmask in CIDR. The
    * netmask suffix doesn't have to be present. For an empty String the method
    * will return true. Then construct an empty String to delete the address and netmask.
    * @param addressWithNetmask The ipAddress in CIDR format e.g. "10.0.0.0/8".
    * @return
    */
   public static boolean isValidAddressWithNetmask(String addressWithNetmask) {

      boolean valid;
      if ((addressWithNetmask != null) && (addressWithNetmask.length() > 0)) {
         try {
            Pattern pattern = Pattern.compile(cidrStringPattern);
            Matcher matcher = pattern.matcher(addressWithNetmask);
            try {
               if (matcher.find()) {
                  InetAddress.getByName(matcher.group(1));
               } else {
                  throw new IllegalStateException();
               }

               try {
                  if (matcher.group(2) != null) {
                     int suffix;
                     suffix = Integer.parseInt(matcher.group(2));
                     if ((suffix < 0) || (suffix > 32)) {
                        // An out-of-range suffix is raised as NumberFormatException so that it and
                        // overflow share the catch that returns false.
                        throw new NumberFormatException("suffix: " + suffix + " is not in valid range");
                     }
                  }
                  valid = true;
               } catch (NumberFormatException nfe) {
                  valid = false;
               } catch (IndexOutOfBoundsException e) {
                  //should not happen, think about to remove to make code more clean 
                  valid = true;
               }
            } catch (UnknownHostException | IllegalStateException | IndexOutOfBoundsException e) {
               //Should also catch java.lang.IndexOutOfBoundsException
               valid = false;
            }
         } catch (PatternSyntaxException e) {
            //address convert lead to technical parsing error
            valid = false;
         }
      } else {
         //empty String is valid (e.g. used for deleting a field)
         valid = true;
      }

      return valid;
   }

   /**
    * Returns the IP-address, masked with the netmask unless that results in 0.
    * @return InetAddress
    */
   public InetAddress getIPAddress() {
      return address;
   }

   /**
    * Returns the netmask of the instance. {@link Inet4CidrAddress#DEFAULT_NETMASK} is
    * returned if no networkmask was set.
    * @return netmask
    */
   public InetAddress getNetmask() {
      return netmask;
   }

   /**
    * Calculates and returns the IP-suffix (CIDR) from the netmask.
    * @return IP-Address in netmask-suffix representation within range [0:32]
    */
   public int getCIDRSuffix() {
      return InetAddressUtility.getSuffixFromNetmask(this.netmask);
   }

   /**
    * Returns the address with its netmask suffix, optionally using the host name.
    * @param hostName enable convert address into DNS-associated host-name. Can
    * lead to additional Network traffic if no hostname is buffered in the instance.
    * @return String representation of the IP-address including a normalized representation of the IP-address netmask suffix.
    */
   public String toString(boolean hostName) {
      String addressString;
      if (hostName) {
         addressString = address.getHostName();
      } else {
         addressString = address.getHostAddress();
      }
      return addressString + "/" + getCIDRSuffix();
   }

   @Override
   public String toString() {
      //avoid additional network traffic
      return toString(false);
   }

   public OctetString toOctetString() {
      // Always uses the numeric address, never a host name, so it causes no reverse lookup.
      return new OctetString(this.toString(false));
   }

}
