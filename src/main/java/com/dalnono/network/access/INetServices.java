/*
 * Declares four network calls, each taking an array of NetParameter arguments, returning an
 * EnHttpResponse and allowed to throw any Exception to its caller.
 */
package com.dalnono.network.access;

import com.dalnono.entities.EnHttpResponse;
import com.dalnono.network.NetParameter;

public interface INetServices {

    EnHttpResponse GetInventoryAdjInfo(NetParameter[] args) throws Exception;

    EnHttpResponse ssrsPrintLabel(NetParameter[] args) throws Exception;

    EnHttpResponse GetItemLot(NetParameter[] args) throws Exception;

    EnHttpResponse GetValidOrderType(NetParameter[] args) throws Exception;
}
