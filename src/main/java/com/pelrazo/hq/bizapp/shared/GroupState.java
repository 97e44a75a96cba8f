/*
 * Holds a ResourceGroup and a state string, both fixed at construction.
 */
package com.pelrazo.hq.bizapp.shared;

import org.hyperic.hq.authz.server.session.ResourceGroup;

public class GroupState
{
  private final ResourceGroup _group;
  private final String _state;
  /**
   * The states that the state getters return.
   */
  private static final String OK = "OK";

  private static final String TO_UPDATE = "TO_UPDATE";

  public GroupState(ResourceGroup group, String state)
  {
    this._group = group;
    this._state = state;
  }

  /**
   * These static methods are the only outside access to the private state constants.
   */
  public static final String getToUpdate() {
    return TO_UPDATE;
  }

  public static final String getOk() {
    return OK;
  }

  /**
   * The getters dereference the group, so a null group fails here, not in the constructor.
   */
  public String getGroupName() {
    return this._group.getName();
  }

  public Integer getGroupResourceId() {
    return this._group.getResource().getInstanceId();
  }
}
