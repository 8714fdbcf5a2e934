package cn.soltetro.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server addresses as the request and socket code take them apart (IP literals only: no lookup). */
public class HostResolverTest {

    @Test
    public void urlGivesHostPortAndAddressWithItsPort() {
        HostResolver r = HostResolver.resolve("http://127.0.0.1:8080/api/x.do?a=1");
        assertEquals("127.0.0.1", r.getHost());
        assertEquals("8080", r.getPort());
        assertEquals("127.0.0.1:8080", r.getAddress());
    }

    @Test
    public void bareHostHasNoPortInItsAddress() {
        HostResolver r = HostResolver.resolve("127.0.0.1");
        assertEquals("127.0.0.1", r.getHost());
        assertEquals("127.0.0.1", r.getAddress());
    }
}
