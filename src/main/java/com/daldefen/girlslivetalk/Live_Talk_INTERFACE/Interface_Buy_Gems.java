/*
 * Defines a callback for starting a purchase of one gem item by its identifier.
 */
package com.daldefen.girlslivetalk.Live_Talk_INTERFACE;

public interface Interface_Buy_Gems {
    public void buyGems(String item);
}
