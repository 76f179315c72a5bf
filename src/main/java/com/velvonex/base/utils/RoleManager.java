/*
 * One shared instance. The role is null until the first upload, and each upload replaces it.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.Role;

/**
 * Keeps the role that the game uploaded last.
 */
public class RoleManager {

    private static final RoleManager INSTANCE = new RoleManager();

    private Role mRole;

    public static RoleManager getInstance() {
        return INSTANCE;
    }

    public Role getRole() {
        return mRole;
    }

    public void setRole(Role role) {
        mRole = role;
    }
}
