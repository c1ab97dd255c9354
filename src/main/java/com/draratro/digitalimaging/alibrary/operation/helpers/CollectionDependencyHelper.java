/*
 * Brings a collection descriptor up to date before the collection is used. When the descriptor
 * lacks either its elements or its layout, two background tasks fetch the elements and prepare the
 * layout. A third task can check content visibility. The tasks share a CountDownLatch and
 * AtomicReferences, and the calling thread blocks until every started task has counted down.
 * Afterwards the stored exception is rethrown, or the results are copied onto the descriptor. For
 * a top-level collection, the first viewable element is then refreshed.
 */
package com.draratro.digitalimaging.alibrary.operation.helpers;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.ContentVisibilityResponse;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.vo.ArticleDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ElementsDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LayoutDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LinkDescriptor;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.operation.exceptions.OperationException;
import com.draratro.digitalimaging.alibrary.operation.refresh.EntityRefreshOperation;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParserException;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

@Singleton
public class CollectionDependencyHelper {

    /**
     * These fields are package-private so the generated adapter can assign them. They are null
     * until injection has run, so an instance built with plain new cannot be used.
     */
    @Inject
    SettingsService _settingsService;
    @Inject
    EntityDeliveryServiceParser _entityParser;
    @Inject
    EntityFactory _entityFactory;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    HttpUtils _httpUtils;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    EntitlementHelper _entitlementHelper;

    @Inject
    public CollectionDependencyHelper() {}

    public void updateDependencies(final CollectionDescriptor desc, final Collection collection, final boolean isTopLevelCollection, final boolean shouldCheckForContentVisibility) throws Exception {

        boolean shouldCheckForElementsAndLayout = true;
        Layout layout;
        // When the descriptor already embeds both elements and layout, nothing is fetched. The
        // layout is persisted right away on the calling thread, and any failure propagates
        // directly to the caller.
        if (desc.elements != null && desc.layout != null) {
            desc.isShell = false;
            shouldCheckForElementsAndLayout = false;
            // Embedded card templates are copied onto the layout descriptor, and that layout is
            // then marked as no longer a shell.
            if (desc.cardTemplates != null) {
                desc.layout.cardTemplates = desc.cardTemplates;
                desc.layout.isShell = false;
            }

            layout = _entityFactory.getOrCreateLayout(desc.layout);
            layout.persist();
        }

        // The latch counts one for the visibility task and two for the elements and layout tasks.
        // With both flags true the count is 1 + 2 = 3. With no visibility check and an embedded
        // layout it is 0, so await returns at once.
        final CountDownLatch latch = new CountDownLatch((shouldCheckForContentVisibility ? 1 : 0) + (shouldCheckForElementsAndLayout ? 2 : 0));
        final AtomicReference<ElementsDescriptor> elementsDesc = new AtomicReference<>();
        final AtomicReference<ContentVisibilityResponse> contentVisibilityResponse = new AtomicReference<>();
        // This slot is shared by all tasks, and each set overwrites the last one, so only one
        // failure is reported when several tasks fail.
        final AtomicReference<Exception> exception = new AtomicReference<>();

        if (shouldCheckForElementsAndLayout) {

            // This check runs before any task is scheduled, so throwing here never leaves a latch
            // waiting.
            if (desc.links == null) {
                throw new Exception("No links in Collection descriptor.");
            }

            // Either link may be missing. Its task then only counts down, which leaves the
            // matching part of the descriptor unchanged.
            final LinkDescriptor elementsLink = desc.links.get("elements");
            final LinkDescriptor layoutLink = desc.links.get("layout");

            // kick off a background task to fetch and parse the Elements
            _executor.execute(new Runnable() {

                @Override
                public void run() {
                    DpsLog.i(DpsLogCategory.PERFORMANCE, "Requesting Elements: %s", desc.name);

                    try {
                        if (elementsLink != null) {
                            String url = _settingsService.createDeliveryUrl(elementsLink.href);
                            String mimetype = VersionedEntityMimeTypes.VIEW_ELEMENTS;
                            // The delivery URL is built from the link's href and requested through
                            // the entitlement helper, along with the collection and the expected
                            // elements MIME type.
                            EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(url, collection, mimetype);

                            ResponseBody body = tokenResponse.response.body();
                            try {
                                DpsLog.i(DpsLogCategory.PERFORMANCE, "Elements Response: %s", desc.name);
                                // A response that is not successful, or whose content type does
                                // not match VIEW_ELEMENTS, is recorded with its status code. The
                                // return still runs the inner finally, which closes the body, and
                                // the outer finally, which counts down.
                                if (!tokenResponse.response.isSuccessful() || !_httpUtils.isContentTypeValid(tokenResponse.response, mimetype)) {
                                    exception.set(new Exception("Elements update failed", new Exception("Invalid Server Response: " + tokenResponse.response.code())));
                                    return;
                                }

                                // set the elements
                                elementsDesc.set(_entityParser.parseElements(body.byteStream()));
                                DpsLog.i(DpsLogCategory.PERFORMANCE, "Elements Done Parsing: %s", desc.name);
                            } finally {
                                if (body != null) {
                                    body.close();
                                }
                            }

                        }
                    } catch (final IOException | EntityDeliveryServiceParserException | DistributionException e) {
                        // Exceptions of any other type are not recorded here, but the finally
                        // block still counts the latch down.
                        exception.set(new Exception("Elements update failed", e));
                    } finally {
                        latch.countDown();
                    }
                }
            });

            // kick off a background task to get the Layout model
            _executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (layoutLink != null) {
                            // This local desc shadows the collection descriptor and holds the
                            // layout descriptor built from the link.
                            LayoutDescriptor desc = _entityParser.linkToLayoutDescriptor(layoutLink);
                            Layout layout = _entityFactory.getOrCreateLayout(desc);
                            try {
                                layout.persist();
                            } catch (SQLException e) {
                                // A persistence failure is recorded, but the shell check and
                                // refresh below still run.
                                exception.set(e);
                            }
                            // A shell layout is refreshed and waited for inside this task. Any
                            // final state other than COMPLETED counts as a failure.
                            if (layout.isShell()) {
                                try {
                                    EntityRefreshOperation op = layout.refresh();
                                    op.waitForCompletion();
                                    if (!op.getState().equals(OperationState.COMPLETED)) {
                                        exception.set(new Exception("Failed to update Layout"));
                                    }
                                } catch (InterruptedException e) {
                                    exception.set(new Exception("Layout update was interrupted", e));
                                } catch (OperationException e) {
                                    exception.set(new Exception("Layout update didn't start correctly", e));
                                }

                            }
                        }
                    } finally {
                        latch.countDown();
                    }
                }
            });

        }

        if (shouldCheckForContentVisibility) {
            // kick off a background task to check content visibility
            _executor.execute(new Runnable() {

                @Override
                public void run() {
                    DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Visibility Check: %s", desc.name);
                    try {
                        // request and set content visibility
                        contentVisibilityResponse.set(checkRestrictedContentVisibility(desc));
                    } catch (IOException e) {
                        exception.set(new Exception("Check content visibility failed", e));
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }

        // wait for all background tasks to finish
        latch.await();

        // check if an exception occurred
        if (exception.get() != null) {
            // The stored exception is thrown as it is, so it may be a raw SQLException from
            // persisting the layout or one of the wrapping Exceptions.
            throw exception.get();
        }

        // assign all the info
        if (elementsDesc.get() != null) {
            // Elements are replaced only when they were fetched. A missing elements link keeps the
            // descriptor's existing elements.
            desc.elements = elementsDesc.get();
        }

        // The response is null when the descriptor has no restricted collection map, and in that
        // case the existing value is kept.
        if (contentVisibilityResponse.get() != null) {
            desc.contentVisibilityResponse = contentVisibilityResponse.get();
            DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Visibility Check Done: %s", desc.name);

        }
        // This runs after the assignments so that the lookup sees any newly fetched elements.
        if (isTopLevelCollection) {
            // update the first element
            updateTLCDependencies(desc);
        }
    }

    /**
     * Returns null when no restricted collection map is present. Otherwise the map is passed to
     * the entitlement service.
     */
    public ContentVisibilityResponse checkRestrictedContentVisibility(final CollectionDescriptor desc) throws IOException {
        if (desc.restrictedCollectionMap != null) {
            return _entitlementService.getContentVisibility(desc.restrictedCollectionMap);
        } else {
            return null;
        }
    }

    /**
     * Runs on the calling thread and blocks until the refresh of the first entity finishes.
     */
    private void updateTLCDependencies(final CollectionDescriptor desc) throws Exception {
        // fetch the first entity descriptor that we can support
        ContentDescriptor cd = getFirstViewableContentDescriptor(desc.elements);

        // Also null when the descriptor has no elements at all.
        if (cd == null) {
            // the top level collection must contain at least 1 entity to be viewed
            throw new Exception("Top level collection " + desc.title + " does not contain any viewable elements");
        }

        Entity firstViewableEntity = _entityFactory.getOrCreateEntity(cd);
        // Only shell entities are refreshed. A non-shell entity is left as it is, and a null
        // result from the factory is skipped without error.
        if (firstViewableEntity != null && firstViewableEntity.isShell()) {
            try {
                EntityRefreshOperation op = firstViewableEntity.refresh();
                op.waitForCompletion();
                if (!op.getState().equals(OperationState.COMPLETED)) {
                    throw new Exception("Failed to update first top level entity");
                }
            } catch (InterruptedException e) {
                throw new Exception("Entity update was interrupted", e);
            } catch (OperationException e) {
                throw new Exception("Entity update didn't start correctly", e);
            }
        }
    }

    /*
     * Helper Method to get first Element
     */
    private ContentDescriptor getFirstViewableContentDescriptor(final ElementsDescriptor elementsDescriptor) {
        if (elementsDescriptor != null) {
            for (final ContentDescriptor descriptor : elementsDescriptor.elements) {
                // Returns the first article or collection in list order, skipping every other
                // descriptor type. For example, for [other, article A, collection C] it returns A.
                if (descriptor instanceof CollectionDescriptor || descriptor instanceof ArticleDescriptor) {
                    return descriptor;
                }
            }
        }
        return null;
    }

}
