/*
 * A mutable description of a remote entry: a type code, name, path, date and sizes. Identity rests
 * on the path alone. equals and hashCode ignore every other field, so two entries with the same
 * path collapse to one in a HashSet or as a HashMap key.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

public class RemoteFile {

    /**
     * RemoteFileComparator subtracts these codes, so NONE sorts before files, files before
     * folders, and folders before links.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_FILE = 11;

    public static final int TYPE_FOLDER = 12;

    public static final int TYPE_LINK = 13;

    /**
     * Stays TYPE_NONE when the no-argument constructor is used.
     */
    private int type = TYPE_NONE;

    private String name;

    private String path;

    private long date;

    private long size;

    /**
     * Set only by the six-argument constructor or by setTotalSize; otherwise it is 0.
     */
    private long totalSize;

    public RemoteFile() {
        super();
    }

    public RemoteFile(int type, String name, String path, long date, long size) {
        super();
        this.type = type;
        this.name = name;
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public RemoteFile(int type, String name, String path, long date, long size, long totalSize) {
        super();
        this.type = type;
        this.name = name;
        this.path = path;
        this.date = date;
        this.size = size;
        this.totalSize = totalSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteFile file = (RemoteFile) o;

        // Two null paths count as equal, which matches hashCode returning 0 for a null path.
        if (path != null ? !path.equals(file.path) : file.path != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RemoteFile{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", date=" + date +
                ", size=" + size +
                ", totalSize=" + totalSize +
                '}';
    }


}
