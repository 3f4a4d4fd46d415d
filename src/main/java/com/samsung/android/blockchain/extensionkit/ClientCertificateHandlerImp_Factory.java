/*
 * Supplies ClientCertificateHandlerImp objects, which need no dependencies and are built with the
 * no-argument constructor.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;

@SuppressWarnings("NullAway")
public final class ClientCertificateHandlerImp_Factory implements Factory<ClientCertificateHandlerImp> {
  /**
   * The factory holds no state, so one shared factory object serves every create call. The
   * handlers it returns are still new on each get.
   */
  private static final ClientCertificateHandlerImp_Factory INSTANCE = new ClientCertificateHandlerImp_Factory();

  @Override
  public ClientCertificateHandlerImp get() {
    return provideInstance();
  }

  public static ClientCertificateHandlerImp provideInstance() {
    return newClientCertificateHandlerImp();
  }

  public static ClientCertificateHandlerImp_Factory create() {
    return INSTANCE;
  }

  public static ClientCertificateHandlerImp newClientCertificateHandlerImp() {
    return new ClientCertificateHandlerImp();
  }
}
