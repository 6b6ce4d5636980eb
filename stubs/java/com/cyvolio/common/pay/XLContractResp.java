/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay): the answer to a contract (automatic
 * renewal) request, which the app only receives.
 */
package com.cyvolio.common.pay;

public class XLContractResp {
}
