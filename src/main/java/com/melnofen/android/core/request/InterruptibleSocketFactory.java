/*
 * Wraps an Apache HttpClient socket factory so that each socket it creates, connects or layers is
 * stored in one static field, which lets closeLastSocket shut down the socket handed out most
 * recently. A plain variant and a secure variant each live as a lazily created singleton, and each
 * create or connect call is forwarded to the wrapped factory with its arguments unchanged. Both
 * variants write the same static field, so only the latest socket across the two is tracked.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.log.Logr;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public class InterruptibleSocketFactory implements SocketFactory
{
    private static InterruptibleSocketFactory _instance;
    private static Secure _secureInstance;

    private SocketFactory _inner = null;
    /**
     * Overwritten on every create, connect or layer call, so only one socket can be reached from
     * here at a time.
     */
    public static Socket _lastSocket = null;

    private InterruptibleSocketFactory(SocketFactory inner)
    {
        _inner = inner;
    }

    public static InterruptibleSocketFactory getSocketFactory(SocketFactory inner) {
        // Only the first call's inner factory is wrapped; later calls get the existing instance
        // whatever they pass.
        if(_instance == null) {
            _instance = new InterruptibleSocketFactory(inner);
        }
        return _instance;
    }

    public static InterruptibleSocketFactory getSecureSocketFactory(SSLSocketFactory socketFactory) {

        if(_secureInstance == null) {
            _secureInstance = new Secure(socketFactory);
        }
        return _secureInstance;
    }

    public static class Secure extends InterruptibleSocketFactory implements LayeredSocketFactory
    {
        private LayeredSocketFactory _layeredInner = null;

        /**
         * The inner factory is stored twice: in the base class for create, connect and isSecure,
         * and as a LayeredSocketFactory for the layering overload.
         */
        private Secure(LayeredSocketFactory inner) {
            super (inner);
            _layeredInner = inner;
        }


        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
        {
            _lastSocket = _layeredInner.createSocket(socket, host, port, autoClose);
            return _lastSocket;
        }
    }


    @Override
    public Socket createSocket() throws IOException
    {
        InterruptibleSocketFactory._lastSocket = _inner.createSocket();
        return InterruptibleSocketFactory._lastSocket;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException
    {
        // The socket returned by the inner factory is the one recorded, not the one passed in,
        // because the two may differ.
        InterruptibleSocketFactory._lastSocket = _inner.connectSocket(socket, host, port, localAddress, localPort, params);
        return InterruptibleSocketFactory._lastSocket;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException
    {
        return _inner.isSecure(socket);
    }

    public static void closeLastSocket()
    {
        // Does nothing before the first socket exists. The field is not cleared afterwards, so a
        // second call reaches the same socket again.
        if (InterruptibleSocketFactory._lastSocket != null)
        {
            // IOExceptions while shutting down are ignored; any other exception is logged

            try
            {
                // Output, input and close each sit in their own try, so a failure in one step
                // still lets the later steps run.
                if (!InterruptibleSocketFactory._lastSocket.isOutputShutdown()) InterruptibleSocketFactory._lastSocket.shutdownOutput();
            }
            catch (IOException e)
            {
                /* no-op; do nothing here */
            }
            catch (Exception e)
            {
                Logr.error("Unable to shutdown Output Stream", e);
            }

            try
            {
                if (!InterruptibleSocketFactory._lastSocket.isInputShutdown()) InterruptibleSocketFactory._lastSocket.shutdownInput();
            }
            catch (IOException e)
            {
                /* no-op; do nothing here */
            }
            catch (Exception e)
            {
                Logr.error("Unable to shutdown Input Stream", e);
            }

            try
            {
                if (!InterruptibleSocketFactory._lastSocket.isClosed()) InterruptibleSocketFactory._lastSocket.close();
            }
            catch (IOException e)
            {
                /* no-op; do nothing here */
            }
            catch (Exception e)
            {
                Logr.error("Unable to shutdown socket", e);
            }
        }
    }
}
