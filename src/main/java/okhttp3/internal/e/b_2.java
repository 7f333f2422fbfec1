/*
 * Picks Conscrypt as the TLS provider when it is present and otherwise lets the caller fall back.
 * The static b() checks whether Conscrypt can be used and returns an instance or null. Each
 * instance handles Conscrypt sockets directly and passes other sockets to the base Platform.
 */
package okhttp3.internal.e;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

/**
 * Platform that uses Conscrypt for TLS when it is available.
 */
public class b_2 extends Platform {

    private b_2() {
    }

    /**
     * Builds a new provider on each call, so each SSLContext gets its own provider object.
     */
    private Provider e() {
        return new OpenSSLProvider();
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols)
            throws IOException {
        if (Conscrypt.isConscrypt(sslSocket)) {
            // Session tickets and the SNI host name are set only when a hostname is given. The
            // ALPN names below are set in both cases.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(sslSocket, true);
                Conscrypt.setHostname(sslSocket, hostname);
            }
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toArray(new String[0]));
        } else {
            super.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket sslSocket) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket);
        } else {
            return super.getSelectedProtocol(sslSocket);
        }
    }

    @Override
    public SSLContext getSSLContext() {
        try {
            // A missing TLS algorithm is turned into an unchecked IllegalStateException.
            return SSLContext.getInstance("TLS", e());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    public static Platform b() {
        try {
            // Returns null when the engine-socket class is absent or when Conscrypt reports itself
            // unavailable, so callers must check for null.
            Class.forName("org.conscrypt.ConscryptEngineSocket");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            Conscrypt.setUseEngineSocketByDefault(true);

            return new b_2();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
