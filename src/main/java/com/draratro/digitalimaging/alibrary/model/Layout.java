/*
 * Builds a layout's card templates from its descriptor and keeps them both as objects and as
 * stored keys. applyDescriptor resolves each template descriptor through EntityFactory and swaps
 * both lists together. persist writes the templates before the layout row. postConstruct rebuilds
 * the object list from the stored keys when the layout comes from the database.
 */
package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LayoutDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A layout version: how a collection's browse page arranges its cards, with the card templates
 * it uses (stored as their own entities; the row keeps their keys).
 */
@DatabaseTable
public class Layout extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    /**
     * Only the keys are stored, and postConstruct uses them to rebuild the list below.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> _cardTemplateIds;

    /**
     * Not a database column, so it starts empty on load until postConstruct fills it.
     */
    private List<CardTemplate> _cardTemplates = new ArrayList<>();

    public Layout() {
    }

    public synchronized List<CardTemplate> getCardTemplates() {
        // Returns a copy, so callers can iterate it without the lock while applyDescriptor
        // replaces the list.
        return new ArrayList<>(_cardTemplates);
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        // A descriptor whose template list is null leaves the current templates and keys as they
        // are.
        if (desc instanceof LayoutDescriptor && ((LayoutDescriptor) desc).cardTemplates != null) {
            List<CardTemplate> templates = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            for (EntityDescriptor template : ((LayoutDescriptor) desc).cardTemplates) {
                // getOrCreateEntity returns null for an unknown type, and the instanceof check
                // drops those and any non-template, so both lists stay index-aligned.
                Entity entity = _entityFactory.getOrCreateEntity(template);
                if (entity instanceof CardTemplate) {
                    templates.add((CardTemplate) entity);
                    ids.add(entity.getId());
                }
            }
            // Both lists are built outside the lock and swapped together, so a reader never sees
            // one without the other.
            synchronized (this) {
                _cardTemplates = templates;
                _cardTemplateIds = ids;
            }
        }
    }

    @Override
    public void persist() throws SQLException {
        // Each template's row is written before the layout's, from a copy of the list.
        for (CardTemplate template : getCardTemplates()) {
            template.persist();
        }
        super.persist();
    }

    @Override
    public synchronized void postConstruct() {
        // Fills only an empty list, so templates set by applyDescriptor are not added twice. Keys
        // with no stored template are skipped, so the list can be shorter than the keys.
        if (_cardTemplateIds != null && _cardTemplates.isEmpty()) {
            for (String id : _cardTemplateIds) {
                CardTemplate template = _entityFactory.getEntity(CardTemplate.class, id);
                if (template != null) {
                    _cardTemplates.add(template);
                }
            }
        }
    }
}
