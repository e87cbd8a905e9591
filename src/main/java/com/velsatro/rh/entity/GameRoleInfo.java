/*
 * Immutable value set once in the constructor and read through getters; the level is kept as text,
 * not a number.
 */
package com.velsatro.rh.entity;

/**
 * 游戏角色信息，scene_Id 为事件类型（createRole、enterServer、levelUp）
 */
public class GameRoleInfo {
    private final String scene_Id;
    private final String zoneId;
    private final String roleName;
    private final String roleLevel;

    public GameRoleInfo(String scene_Id, String zoneId, String roleName, String roleLevel) {
        this.scene_Id = scene_Id;
        this.zoneId = zoneId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getScene_Id() {
        return scene_Id;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a null one prints as null.
        return "GameRoleInfo{scene_Id=" + scene_Id + ", zoneId=" + zoneId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + "}";
    }
}
