package com.dalvaria.tos.gp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is the package name followed by .permission.C2D_MESSAGE.
         */
        public static final String C2D_MESSAGE="com.dalvaria.tos.gp.permission.C2D_MESSAGE";
    }
}
