package com.chinamobile.cloudapp;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Permission;

/**
 * The tests' guard (surefire's argLine sets it as the JVM's security manager): a connection or a
 * datagram to any address but loopback, and any multicast group, fails as a closed port does
 * (ConnectException), for every client in the JVM alike: HttpURLConnection, Apache's
 * DefaultHttpClient, plain sockets. Everything else is allowed.
 */
public class LoopbackOnlySecurityManager extends SecurityManager {

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkConnect(String host, int port) {
        refuseOffMachine(host, port);
    }

    @Override
    public void checkConnect(String host, int port, Object context) {
        refuseOffMachine(host, port);
    }

    @Override
    public void checkMulticast(InetAddress group) {
        throw LoopbackOnlySecurityManager.<RuntimeException>refused(group.getHostAddress());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void checkMulticast(InetAddress group, byte ttl) {
        checkMulticast(group);
    }

    /**
     * Port -1 is a name lookup, not a connection: it passes here, and the hosts file that surefire's
     * argLine names (jdk.net.hosts.file, localhost only) answers it, so any other name fails to
     * resolve and no query leaves the machine. A name (not an address) is checked again as the
     * address it resolved to when the socket connects.
     */
    private static void refuseOffMachine(String host, int port) {
        if (port < 0 || !(host.matches("[0-9.]+") || host.contains(":"))) {
            return;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
                return;
            }
        } catch (UnknownHostException e) {
            // not an address after all: refused below
        }
        throw LoopbackOnlySecurityManager.<RuntimeException>refused(host + ":" + port);
    }

    /** Throws a ConnectException (checked, so unchecked here) where the caller expects an IOException. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T refused(String address) throws T {
        throw (T) new ConnectException("refused by the tests' guard: " + address + " is off this machine");
    }
}
