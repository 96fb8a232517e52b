package com.jalvolio.security;

/**
 * A role: a group of permissions given to users (reference "Roles.Root.&lt;name&gt;").
 */
public class Role extends Group {

    private static final long serialVersionUID = 1L;

    public Role(String name) {
        super(name, GroupType.ROLE);
    }

    protected Role(String name, String ref) {
        super(name, GroupType.ROLE, ref);
    }
}
