package com.dramevik.circle.entity;

/**
 * The same fields as CargoOwnerIdInfo, parsed from the name-keyed answer in ForumJsonParser.
 */
public class CargoOwnerNameInfo extends CargoOwnerIdInfo {
}
