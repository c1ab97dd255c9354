package com.draratro.digitalimaging.alibrary.model.vo;

import java.util.List;

/**
 * A layout document: how a collection's browse page arranges its cards.
 */
public class LayoutDescriptor extends EntityDescriptor {
    public List<EntityDescriptor> cardTemplates;
}
