package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociativeWordsParserTest {

    @Test
    public void suggestionReplyGivesWordsAndSites() {
        SniffSearchResult r = new AssociativeWordsParser().parseResponse("{\"ret\":0,\"key\":\"abc\",\"msg\":\"ok\","
                + "\"words\":[{\"name\":\"abc film\",\"hot\":7,\"isBaidureci\":2,\"type\":\"video\",\"typeName\":\"v\"},"
                + "{\"name\":\"broken\"}],"
                + "\"thirds\":[{\"name\":\"site\",\"url\":\"http://s.example/\",\"isAutoSniffing\":1}]}");
        assertEquals("abc", r.getKey());
        assertEquals(1, r.getWords().size());          // the broken entry ends the list, the good one stays
        assertEquals("abc film", r.getWords().get(0).getKeyword());
        assertTrue(r.getWords().get(0).isBaidureci()); // any nonzero flag counts
        assertEquals("http://s.example/", r.getThirds().get(0).getSiteUrl());
        assertNull(new AssociativeWordsParser().parseResponse(""));
    }
}
