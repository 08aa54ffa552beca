/*
 * Connects to a host on the telnet port and runs a low-priority background thread that reads the
 * socket, answers some option requests, strips telnet commands and passes the remaining text in
 * chunks to registered listeners. Listeners sit in an EventListenerList and are notified from the
 * reader thread, last registered first. Writes go straight to the socket's output stream and are
 * flushed at once. sendAndWait adds a temporary listener that wakes the caller through a private
 * lock when an expected token arrives, the stream ends or a read fails, within the timeout also
 * used by waitForClose. connect must run first, since it sets the streams and the reader thread.
 */
package com.renvaza.network.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.concurrent.TimeUnit;

import javax.swing.event.EventListenerList;

public class TelnetClient {

    /**
     * Timeout shared by sendAndWait and waitForClose, 10 seconds unless setTimeout changes it.
     */
    private long time = 10;
    private TimeUnit unit = TimeUnit.SECONDS;
    /**
     * Telnet command and option codes, compared with values from InputStream.read, which returns 0
     * to 255, so 255 matches the byte 0xFF on the wire.
     */
    public static final int CMD_ECHO = 1;
    public static final int CMD_SUPPRESS_GO_AHEAD = 3;
    public static final int SE = 240;
    public static final int NOP = 241;
    public static final int DATA_MARK = 242;
    public static final int OP_WILL = 251;
    public static final int OP_WONT = 252;
    public static final int OP_DO = 253;
    public static final int OP_DONT = 254;
    public static final int IAC = 255;
    private InputStream is;
    private OutputStream os;
    private Socket connection;
    /**
     * Holds flat class/listener pairs, which the fire methods walk two entries at a time.
     */
    private EventListenerList listenerList = new EventListenerList();
    private Thread readerThread;
    /**
     * One Runnable for the client's lifetime; each connect starts a new thread on it, and it reads
     * whichever stream connect stored last.
     */
    private CallbackReader reader = new CallbackReader();

    public static interface CharListener extends EventListener {

        void charRead(char[] c);

        public void exceptionCaught(final IOException e);

        void connectionClosed();
    }

    static class SocketFactory {

        public Socket createSocket(final String host, final int port) throws UnknownHostException, IOException {
            return new Socket(host, port);
        }
    }

    /**
     * Adds to the existing listeners rather than replacing them.
     */
    public void setCharListener(final CharListener listener) {
        addCharListener(listener);
    }

    public void addCharListener(final CharListener listener) {
        listenerList.add(CharListener.class, listener);
    }

    public void removeCharListener(final CharListener listener) {
        listenerList.remove(CharListener.class, listener);
    }

    /**
     * Runs on the reader thread; with two listeners the array has length 4, so i visits 2 and then
     * 0, notifying the later one first.
     */
    protected void fireCharRead(final char[] c) {
        // Guaranteed to return a non-null array
        final Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CharListener.class) {
                ((CharListener) listeners[i + 1]).charRead(c);
            }
        }
    }

    protected void fireExceptionCaught(final IOException e) {
        // Guaranteed to return a non-null array
        final Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CharListener.class) {
                ((CharListener) listeners[i + 1]).exceptionCaught(e);
            }
        }
    }

    protected void fireConnectionClosed() {
        // Guaranteed to return a non-null array
        final Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CharListener.class) {
                ((CharListener) listeners[i + 1]).connectionClosed();
            }
        }
    }

    /**
     * Closing the socket also ends a read blocked in the reader thread, which then reports an
     * exception or a closed connection; a failure to close is rethrown unchecked.
     */
    public void destroy() {
        if (this.connection != null) {
            try {
                connection.close();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Loops until end of stream or an IOException, which is reported to listeners and ends the
     * thread.
     */
    private class CallbackReader implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    // Sized by the bytes already buffered, but commands use bytes without yielding
                    // chars: with five bytes available holding IAC WILL ECHO plus two data bytes,
                    // n ends at 2.
                    char[] cs = new char[is.available()];
                    int n = 0;
                    // available is checked again because readCommand consumes extra bytes, so the
                    // loop stops before it would block.
                    while (n < cs.length && is.available() > 0) {
                        final int rv = readNextChar();
                        if (rv == IAC) {
                            readCommand();
                        } else {
                            cs[n++] = (char) rv;
                        }
                    }
                    cs = Arrays.copyOf(cs, n);
                    // With nothing buffered, it blocks for one data character rather than
                    // spinning; -1 means the server closed the stream.
                    if (cs.length == 0) {
                        int read = readNextDataChar();
                        if (read == -1) {
                            fireConnectionClosed();
                            break;
                        } else {
                            cs = new char[]{(char) read};
                        }
                    }

                    fireCharRead(cs);
                }
            } catch (final IOException e) {
                fireExceptionCaught(e);
            }
        }
    }
    /**
     * Package-private setter lets another factory supply the socket.
     */
    private SocketFactory socketFactory = new SocketFactory();

    void setSocketFactory(final SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void connect(final String host) throws IOException, UnknownHostException {
        // The port is fixed at 23.
        connection = socketFactory.createSocket(host, 23);
        is = connection.getInputStream();
        os = connection.getOutputStream();
        readerThread = new Thread(reader, "TelnetClient-SocketReader: " + host);
        readerThread.setPriority(Thread.MIN_PRIORITY);
        readerThread.start();
    }

    private int readNextChar() throws IOException {
        return is.read();
    }

    /**
     * Skips commands until a data byte or -1 (end of stream) arrives.
     */
    private int readNextDataChar() throws IOException {
        int rv;
        do {
            rv = readNextChar();
            if (rv == IAC) {
                readCommand();
            }
        } while (rv == IAC);
        return rv;
    }

    /**
     * Called just after an IAC byte. Only WILL ECHO and WILL SUPPRESS GO AHEAD get a reply (DO);
     * for WILL the option byte is read, and for any other command only the command byte is
     * consumed here.
     */
    private void readCommand() throws IOException {
        int cmd = readNextChar();

        switch (cmd) {
            case IAC:
                break;
            case OP_WILL:
                cmd = readNextChar();
                switch (cmd) {
                    case CMD_ECHO:
                        sendDo(CMD_ECHO);
                        break;
                    case CMD_SUPPRESS_GO_AHEAD:
                        sendDo(CMD_SUPPRESS_GO_AHEAD);
                        break;
                }
                break;
            case OP_WONT:
            case OP_DO:
            case OP_DONT:
            case NOP:
            case DATA_MARK:
            default:
        }
    }

    private void sendWont(final int option) throws IOException {
        send(new byte[]{(byte) IAC, (byte) OP_WONT, (byte) option});
    }

    /**
     * Writes IAC DO option as three bytes, e.g. 255 253 1 for echo; the cast turns 255 into -1,
     * which is still written as 0xFF.
     */
    private void sendDo(final int option) throws IOException {
        send(new byte[]{(byte) IAC, (byte) OP_DO, (byte) option});
    }

    public void send(final byte[] bytes) throws IOException {
        os.write(bytes);
        os.flush();
    }

    public void send(final byte b) throws IOException {
        os.write(b);
        os.flush();
    }

    /**
     * Encodes with the platform default charset and ends the line with a separate "\n" write, so
     * each call flushes twice.
     */
    public void send(final String s) throws IOException {
        send(s.getBytes());
        send("\n".getBytes());
    }

    /**
     * Its callbacks run on the reader thread; done is volatile, and the other fields are read by
     * the waiting thread after it takes the lock.
     */
    private class SynchronListener implements CharListener {

        StringBuilder read = new StringBuilder();
        IOException sendException;
        IOException receiveException;
        volatile boolean done;
        final String receivedToken;
        final byte tokenToContinue;
        final String untilToken;
        final Object lock;

        private SynchronListener(final String receivedToken, final byte tokenToContinue, final String untilToken, final Object lock) {
            this.receivedToken = receivedToken;
            this.tokenToContinue = tokenToContinue;
            this.untilToken = untilToken;
            this.lock = lock;
        }

        @Override
        public void charRead(final char[] c) {
            read.append(c);
            // When receivedToken shows up, tokenToContinue is sent and the buffer is reset so the
            // same occurrence does not fire again; untilToken is then matched only against text
            // received after the reset.
            if ((receivedToken != null) && read.toString().contains(receivedToken)) {
                try {
                    send(tokenToContinue);
                } catch (final IOException e) {
                    sendException = e;
                }
                read = new StringBuilder();
            }
            if ((untilToken != null) && read.toString().contains(untilToken)) {
                callNotify();
            }
        }

        @Override
        public void connectionClosed() {
            callNotify();
        }

        @Override
        public void exceptionCaught(final IOException e) {
            receiveException = e;
            callNotify();
        }

        /**
         * Setting done under the lock means the waiter cannot miss the signal between checking
         * done and calling wait.
         */
        private void callNotify() {
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Waits for untilToken with no continuation byte.
     */
    public void sendAndWait(final String command, final String untilToken) throws IOException, InterruptedException {
        sendAndWait(command, null, (byte) 0, untilToken);
    }

    /**
     * The listener is registered before the command is sent so that an early reply is still seen.
     */
    public void sendAndWait(final String command, final String receivedToken, final byte tokenToContinue, final String untilToken) throws IOException, InterruptedException {
        final Object lock = new Object();
        final SynchronListener listener = new SynchronListener(receivedToken, tokenToContinue, untilToken, lock);
        addCharListener(listener);
        send(command);
        
        synchronized (lock) {
            // The deadline is recomputed after each wakeup, so early or spurious wakeups wait only
            // for the time that remains out of the full timeout.
            final long deadline = System.nanoTime() + unit.toNanos(time);
            long remaining = unit.toNanos(time);
            while (!listener.done && remaining > 0) {
                TimeUnit.NANOSECONDS.timedWait(lock, remaining);
                remaining = deadline - System.nanoTime();
            }
        }
        
        removeCharListener(listener);
        // A send failure outranks a read failure. A timeout is raised only when untilToken is set;
        // with a null token the call waits out the full timeout unless the connection ends.
        if(listener.sendException != null){
            throw listener.sendException;
        }else if(listener.receiveException != null){
            throw listener.receiveException;
        }else if(!listener.done && untilToken != null){
            throw new InterruptedIOException("Timed out waiting for token: " + untilToken);
        }
    }

    public void setTimeout(final long time, final TimeUnit unit) {
        this.time = time;
        this.unit = unit;
    }

    /**
     * Gives the reader thread up to the timeout to finish; the socket is closed only if it did,
     * otherwise an unchecked exception is thrown.
     */
    public void waitForClose() throws InterruptedException, RuntimeException {
        unit.timedJoin(readerThread, time);
        if (readerThread.isAlive()) {
            throw new RuntimeException("Reader is still running");
        } else {
            destroy();
        }

    }
}
