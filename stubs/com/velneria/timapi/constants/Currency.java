/* Stand-in for the TIM SDK (no registry serves it): currencies of amounts, given in minor units. */
package com.velneria.timapi.constants;

public enum Currency {
    CHF, EUR
}
