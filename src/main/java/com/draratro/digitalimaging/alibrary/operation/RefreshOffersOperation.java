/*
 * Asks the injected entitlement service to refresh offers for one content element, as an Operation
 * whose work is wrapped between two performance log lines.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.ContentElement;

import javax.inject.Inject;

public class RefreshOffersOperation extends Operation<OperationProgress> {

    @Inject
    EntitlementService _entitlementService;

    private final ContentElement<?> _element;

    public RefreshOffersOperation(final ContentElement<?> element) {
        super(false);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers: %s", DpsLog.getName(_element));
        // If this throws, the Done log below is skipped and the throwable leaves doWork. The
        // service field must be injected before the operation runs, or this line dereferences
        // null.
        _entitlementService.refreshOffers(_element);
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers Done: %s", DpsLog.getName(_element));
    }
}
