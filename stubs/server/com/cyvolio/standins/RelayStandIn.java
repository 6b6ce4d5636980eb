package com.cyvolio.standins;

/**
 * Stands in for the data-transit relay ("dt", port 9292 in the app), through which the app reaches
 * a box that is not on its LAN: a request names the box in x-xl-devid (and its port in
 * x-xl-port); the relay hands it to that box, which answers as it does on the LAN. A box that is
 * off line gets 503.
 */
public class RelayStandIn extends HttpStandIn {

    private final DeviceManagerStandIn dm;

    public RelayStandIn(DeviceManagerStandIn dm) {
        this.dm = dm;
    }

    @Override
    protected void serve(Call c) throws Exception {
        String id = c.param("x-xl-devid");
        BoxStandIn box = null;
        for (BoxStandIn b : dm.knownBoxes()) {
            if (b.deviceId.equalsIgnoreCase(id)) {
                box = b;
            }
        }
        if (box == null) {
            c.status(502, "no box " + id);
        } else if (!box.online()) {
            c.status(503, "box " + id + " is off line");
        } else {
            box.serve(c);
        }
    }
}
