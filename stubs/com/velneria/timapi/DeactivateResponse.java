/* Stand-in for the TIM SDK (no registry serves it): the answer to closing a shift. */
package com.velneria.timapi;

public class DeactivateResponse {
}
