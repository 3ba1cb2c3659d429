/*
 * An empty interface with no methods; implementing it adds no behavior.
 */
package com.open.para.base.listener;

public interface ItemListener {
}
