/*
 * Stores one request stat spanning 100 to 200 with service type 3 for a new service request, then
 * checks which query windows the date finders match.
 */
package com.pelrazo.hq.dao;

import static org.junit.Assert.assertEquals;

import com.pelrazo.dao.EEDAOFactory;
import com.pelrazo.hq.test.HostFixture;

import org.hyperic.hq.product.RtStat;
import org.hyperic.hq.rt.RtSvcReq;
import org.junit.BeforeClass;
import org.junit.Test;

public class RtRequestStatDAOTest {
    @BeforeClass
    public static void boot() {
        HostFixture.boot();
    }

    @Test
    public void dateFindersReturnTheStatsOverlappingTheWindow() {
        // All steps share one transaction, so the finders see the rows just created.
        HostFixture.tx(() -> {
            EEDAOFactory f = EEDAOFactory.getEEDAOFactory();
            RtSvcReq req = f.getRtSvcReqDAO().create("/w", Integer.valueOf(77));
            RtStat rs = new RtStat();
            rs.setBegin(100); rs.setEnd(200); rs.setCount(1); rs.setSvcType(3);
            f.getRtRequestStatDAO().create(rs, req.getId());
            RtRequestStatDAO dao = f.getRtRequestStatDAO();
            // Windows that overlap or contain the span match; 200 to 300 and 0 to 100 only touch
            // an end of it and match nothing, so both bounds are strict.
            assertEquals(1, dao.findBySvcIDAndDate(req, 150L, 250L).size());
            assertEquals(1, dao.findBySvcIDAndDate(req, 0L, 1000L).size());
            assertEquals(0, dao.findBySvcIDAndDate(req, 200L, 300L).size());
            assertEquals(0, dao.findBySvcIDAndDate(req, 0L, 100L).size());
            // The type finder also needs the service type: type 4 misses, and so does a window
            // past the span.
            assertEquals(1, dao.findBySvcIDDateType(req, 50L, 150L, 3).size());
            assertEquals(0, dao.findBySvcIDDateType(req, 50L, 150L, 4).size());
            assertEquals(0, dao.findBySvcIDDateType(req, 250L, 350L, 3).size());
            return null;
        });
    }
}
