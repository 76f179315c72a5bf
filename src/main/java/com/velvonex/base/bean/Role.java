/*
 * Describes the player's role as the game uploads it. ChannelApi.uploadRoleInfo logs it as JSON
 * built from these getters and hands it to RoleManager for the share strip.
 */
package com.velvonex.base.bean;

public class Role {

    /**
     * Unset fields stay null, and roleLevel stays 0, since nothing here supplies defaults.
     */
    private String roleName;
    private String serverName;
    private String roleId;
    private int roleLevel;
    private String serverId;
    private String specificServerId;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }
}
