package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of /boxSpace: the free room of each partition the box downloads to.
 */
public class RemoteDownloadBoxSpaceResponse {

    public int rtn = -1;
    public List<SpaceEntity> space;

    public static class SpaceEntity {
        /** The partition's drive letter, such as "C". */
        private String path;
        /** Free bytes, as a number in text. */
        private String remain;

        public String getPath() {
            return path;
        }

        public String getRemain() {
            return remain;
        }
    }
}
