/*
 * An empty marker interface that declares no members.
 */
package com.open.para.base.listener;

public interface BaseModel {
}
