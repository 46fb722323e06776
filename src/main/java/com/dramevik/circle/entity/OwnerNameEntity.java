package com.dramevik.circle.entity;

/**
 * The same fields as OwnerIdEntity, parsed from the name-keyed answer in ForumJsonParser.
 */
public class OwnerNameEntity extends OwnerIdEntity {
}
