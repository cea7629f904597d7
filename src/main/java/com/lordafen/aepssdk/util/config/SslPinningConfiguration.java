/*
 * Holds pinning settings: a flag, a domain and a list of public-key strings. All three are final
 * fields set only in the constructor and read through getters. The list is stored as the passed
 * reference.
 */
package com.lordafen.aepssdk.util.config;

import java.util.List;

public final class SslPinningConfiguration {
  public final boolean checkSslPinning;
  public final String domain;
  public final List<String> publicKey;

  public SslPinningConfiguration(boolean checkSslPinning, String domain, List<String> publicKey) {
    this.checkSslPinning = checkSslPinning;
    this.domain = domain;
    this.publicKey = publicKey;
  }

  public final boolean getCheckSslPinning() {
    return this.checkSslPinning;
  }

  public final String getDomain() {
    return this.domain;
  }

  public final List<String> getPublicKey() {
    return this.publicKey;
  }
}
