/*
 * Parcelable creator for DirTreeNode. Only the ClassLoader overload builds a node, via the
 * DirTreeNode(Parcel) constructor, and that overload ignores the loader.
 */
package com.cyvolio.timealbum.dev;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;

final class DirTreeNodeCreator implements Parcelable.ClassLoaderCreator<DirTreeNode> {
        @Override
        public DirTreeNode createFromParcel(Parcel source) {
            // The single-argument form returns null without reading the parcel.
            return createNullNode(source);
        }

        @Override
        public DirTreeNode createFromParcel(Parcel source, ClassLoader loader) {
            return createNodeFromParcel(source, loader);
        }

        @Override
        public DirTreeNode[] newArray(int size) {
            return newNodeArray(size);
        }

        public DirTreeNode createNullNode(Parcel source) {
            return null;
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        public DirTreeNode[] newNodeArray(int size) {
            return new DirTreeNode[size];
        }

        public DirTreeNode createNodeFromParcel(Parcel source, ClassLoader loader) {
            return new DirTreeNode(source);
        }
    }
