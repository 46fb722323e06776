/*
 * Looks up the views of the used-car sale screen by resource ID and stores each one into a field
 * of a UsedCarSaleActivity, then clears those fields again. ButterKnife calls bind after the
 * screen's layout exists and passes a Finder that knows how to search the source object. Each
 * field goes through findRequiredView and then castView, so a missing or wrongly typed view stops
 * binding with an error that names the field. The only shared state is the target activity's
 * fields: bind fills them and unbind resets them to null, so unbind is meant to follow bind.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

/**
 * Works on UsedCarSaleActivity or a subclass through T, so every field it writes must be reachable
 * from this package on that activity, not private. It implements ButterKnife.ViewBinder, whose two
 * methods ButterKnife drives. The class keeps no state of its own, so one instance can bind or
 * unbind any number of targets.
 */
public class UsedCarSaleActivity$$ViewBinder<T extends UsedCarSaleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the target's view fields in a fixed order. Source is the object the finder searches, and
   * the finder decides how that search is done. Every lookup is required, so the first ID missing
   * from the inflated layout throws and ends the method. Fields earlier in this order are then
   * already set, and later ones keep whatever they held before. The target is left partly bound
   * and should not be used as if binding had finished.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused by every pair of calls below. It only carries a found view
    // from findRequiredView to castView, and the next lookup overwrites it, so it does not outlive
    // the method.
    View view;
    // Each field takes two steps. findRequiredView finds the view by ID and fails if it is absent,
    // and castView converts it to the field's declared type, inferred from the assignment. The
    // quoted string only feeds the error message. For example, if the layout had no
    // used_car_sale_back_layout, the failure would name field 'saleBackLayout' instead of giving
    // only the numeric ID. A view of the wrong class fails in castView with the same label.
    view = finder.findRequiredView(source, R.id.used_car_sale_back_layout, "field 'saleBackLayout'");
    target.saleBackLayout = finder.castView(view, R.id.used_car_sale_back_layout, "field 'saleBackLayout'");
    // The two header views are bound first. This binder only stores references and attaches no
    // listeners, so any click handling has to be set up on these fields after bind returns.
    view = finder.findRequiredView(source, R.id.used_car_sale_top_publish_layout, "field 'saleTopPublishLayout'");
    target.saleTopPublishLayout = finder.castView(view, R.id.used_car_sale_top_publish_layout, "field 'saleTopPublishLayout'");
    // Photo slots are bound in pairs, an image view followed by its delete view, for face, 45,
    // side, panoramic, engine, chassis, tyre and driving license. Keeping each pair together lets
    // the ID and label of both be checked at once when a slot is added or renamed. A new slot
    // needs a field on the activity, a view in the layout, a pair of lines here and a matching
    // null assignment in unbind.
    view = finder.findRequiredView(source, R.id.used_car_sale_face_iv, "field 'saleFaceIv'");
    target.saleFaceIv = finder.castView(view, R.id.used_car_sale_face_iv, "field 'saleFaceIv'");
    // The delete view is a separate field, so the image and its delete control can be referenced
    // on their own. Each label string matches its own field name, which keeps error messages
    // pointing at the right member of the pair.
    view = finder.findRequiredView(source, R.id.used_car_sale_face_delete_iv, "field 'saleFaceDeleteIv'");
    target.saleFaceDeleteIv = finder.castView(view, R.id.used_car_sale_face_delete_iv, "field 'saleFaceDeleteIv'");
    // The odd field name sale45Iv is used as it stands. Its ID and label follow the same pattern
    // as the other slots, so renaming it means changing the field, the two strings and the unbind
    // line together.
    view = finder.findRequiredView(source, R.id.used_car_sale_45_iv, "field 'sale45Iv'");
    target.sale45Iv = finder.castView(view, R.id.used_car_sale_45_iv, "field 'sale45Iv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_45_delete_iv, "field 'sale45DeleteIv'");
    target.sale45DeleteIv = finder.castView(view, R.id.used_car_sale_45_delete_iv, "field 'sale45DeleteIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_side_iv, "field 'saleSideIv'");
    target.saleSideIv = finder.castView(view, R.id.used_car_sale_side_iv, "field 'saleSideIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_side_delete_iv, "field 'saleSideDeleteIv'");
    target.saleSideDeleteIv = finder.castView(view, R.id.used_car_sale_side_delete_iv, "field 'saleSideDeleteIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_panoramic_iv, "field 'salePanoramicIv'");
    target.salePanoramicIv = finder.castView(view, R.id.used_car_sale_panoramic_iv, "field 'salePanoramicIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_panoramic_delete_iv, "field 'salePanoramicDeleteIv'");
    target.salePanoramicDeleteIv = finder.castView(view, R.id.used_car_sale_panoramic_delete_iv, "field 'salePanoramicDeleteIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_engine_iv, "field 'saleEngineIv'");
    target.saleEngineIv = finder.castView(view, R.id.used_car_sale_engine_iv, "field 'saleEngineIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_engine_delete_iv, "field 'saleEngineDeleteIv'");
    target.saleEngineDeleteIv = finder.castView(view, R.id.used_car_sale_engine_delete_iv, "field 'saleEngineDeleteIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_chassis_iv, "field 'saleChassisIv'");
    target.saleChassisIv = finder.castView(view, R.id.used_car_sale_chassis_iv, "field 'saleChassisIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_chassis_delete_iv, "field 'saleChassisDeleteIv'");
    target.saleChassisDeleteIv = finder.castView(view, R.id.used_car_sale_chassis_delete_iv, "field 'saleChassisDeleteIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tyre_iv, "field 'saleTyreIv'");
    target.saleTyreIv = finder.castView(view, R.id.used_car_sale_tyre_iv, "field 'saleTyreIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tyre_delete_iv, "field 'saleTyreDeleteIv'");
    target.saleTyreDeleteIv = finder.castView(view, R.id.used_car_sale_tyre_delete_iv, "field 'saleTyreDeleteIv'");
    // The driving license slot is the last photo pair. After it, binding moves from image views to
    // the listing's text and selection rows.
    view = finder.findRequiredView(source, R.id.used_car_sale_driving_license_iv, "field 'saleDrivingLicenseIv'");
    target.saleDrivingLicenseIv = finder.castView(view, R.id.used_car_sale_driving_license_iv, "field 'saleDrivingLicenseIv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_driving_license_delete_iv, "field 'saleDrivingLicenseDeleteIv'");
    target.saleDrivingLicenseDeleteIv = finder.castView(view, R.id.used_car_sale_driving_license_delete_iv, "field 'saleDrivingLicenseDeleteIv'");
    // Basic listing rows follow. Rows that show a chosen value come as a Layout plus a Tv
    // (category, brand, location), while free-entry rows are single Et fields. Only view
    // references are stored here, so reading or checking their text happens in the activity.
    view = finder.findRequiredView(source, R.id.used_car_sale_title_et, "field 'saleTitleEt'");
    target.saleTitleEt = finder.castView(view, R.id.used_car_sale_title_et, "field 'saleTitleEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_category_layout, "field 'saleCategoryLayout'");
    target.saleCategoryLayout = finder.castView(view, R.id.used_car_sale_category_layout, "field 'saleCategoryLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_category_tv, "field 'saleCategoryTv'");
    target.saleCategoryTv = finder.castView(view, R.id.used_car_sale_category_tv, "field 'saleCategoryTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_brand_layout, "field 'saleBrandLayout'");
    target.saleBrandLayout = finder.castView(view, R.id.used_car_sale_brand_layout, "field 'saleBrandLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_brand_tv, "field 'saleBrandTv'");
    target.saleBrandTv = finder.castView(view, R.id.used_car_sale_brand_tv, "field 'saleBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_location_layout, "field 'saleLocationLayout'");
    target.saleLocationLayout = finder.castView(view, R.id.used_car_sale_location_layout, "field 'saleLocationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_location_tv, "field 'saleLocationTv'");
    target.saleLocationTv = finder.castView(view, R.id.used_car_sale_location_tv, "field 'saleLocationTv'");
    // Mileage and price inputs. The binder does no parsing, so an empty or non-numeric entry
    // reaches whatever code reads these fields.
    view = finder.findRequiredView(source, R.id.used_car_sale_km_et, "field 'saleKmEt'");
    target.saleKmEt = finder.castView(view, R.id.used_car_sale_km_et, "field 'saleKmEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_price_et, "field 'salePriceEt'");
    target.salePriceEt = finder.castView(view, R.id.used_car_sale_price_et, "field 'salePriceEt'");
    // On-card time again pairs a containing Layout with a Tv that holds the displayed value, bound
    // Layout first like every other pair.
    view = finder.findRequiredView(source, R.id.used_car_sale_on_card_time_layout, "field 'saleOnCardTimeLayout'");
    target.saleOnCardTimeLayout = finder.castView(view, R.id.used_car_sale_on_card_time_layout, "field 'saleOnCardTimeLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_on_card_time_tv, "field 'saleOnCardTimeTv'");
    target.saleOnCardTimeTv = finder.castView(view, R.id.used_car_sale_on_card_time_tv, "field 'saleOnCardTimeTv'");
    // From here the fields form configuration sections for tractor, trailer, truck, light truck
    // and dump truck, each starting with its ConfigurationLayout. Every section is bound
    // unconditionally, so all of them must exist in the layout whatever the activity later does
    // with their visibility. A section removed from the layout would make bind throw at its first
    // lookup.
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_configuration_layout, "field 'saleTractorConfigurationLayout'");
    target.saleTractorConfigurationLayout = finder.castView(view, R.id.used_car_sale_tractor_configuration_layout, "field 'saleTractorConfigurationLayout'");
    // Tractor rows mix Layout/Tv pairs (engine brand, emission standard, transmission gear box,
    // driving form) with Et fields for axle ratio, traction total and horsepower. Each pair keeps
    // its Layout before its Tv.
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_brand_layout, "field 'saleTractorEngineBrandLayout'");
    target.saleTractorEngineBrandLayout = finder.castView(view, R.id.used_car_sale_tractor_engine_brand_layout, "field 'saleTractorEngineBrandLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_brand_tv, "field 'saleTractorEngineBrandTv'");
    target.saleTractorEngineBrandTv = finder.castView(view, R.id.used_car_sale_tractor_engine_brand_tv, "field 'saleTractorEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_emission_standard_layout, "field 'saleTractorEngineEmissionStandardLayout'");
    target.saleTractorEngineEmissionStandardLayout = finder.castView(view, R.id.used_car_sale_tractor_engine_emission_standard_layout, "field 'saleTractorEngineEmissionStandardLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_emission_standard_tv, "field 'saleTractorEngineEmissionStandardTv'");
    target.saleTractorEngineEmissionStandardTv = finder.castView(view, R.id.used_car_sale_tractor_engine_emission_standard_tv, "field 'saleTractorEngineEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_transmission_gear_box_layout, "field 'saleTractorEngineTransmissionGearBoxLayout'");
    target.saleTractorEngineTransmissionGearBoxLayout = finder.castView(view, R.id.used_car_sale_tractor_engine_transmission_gear_box_layout, "field 'saleTractorEngineTransmissionGearBoxLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_transmission_gear_box_tv, "field 'saleTractorEngineTransmissionGearBoxTv'");
    target.saleTractorEngineTransmissionGearBoxTv = finder.castView(view, R.id.used_car_sale_tractor_engine_transmission_gear_box_tv, "field 'saleTractorEngineTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_axle_ratio_et, "field 'saleTractorAxleRatioEt'");
    target.saleTractorAxleRatioEt = finder.castView(view, R.id.used_car_sale_tractor_axle_ratio_et, "field 'saleTractorAxleRatioEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_driving_form_layout, "field 'saleTractorEngineDrivingFormLayout'");
    target.saleTractorEngineDrivingFormLayout = finder.castView(view, R.id.used_car_sale_tractor_engine_driving_form_layout, "field 'saleTractorEngineDrivingFormLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_engine_driving_form_tv, "field 'saleTractorEngineDrivingFormTv'");
    target.saleTractorEngineDrivingFormTv = finder.castView(view, R.id.used_car_sale_tractor_engine_driving_form_tv, "field 'saleTractorEngineDrivingFormTv'");
    // Traction total and horsepower close the tractor section. Horsepower fields also appear in
    // the truck, light truck and dump truck sections under their own IDs, so each must be changed
    // on its own.
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_traction_total_et, "field 'saleTractorTractionTotalEt'");
    target.saleTractorTractionTotalEt = finder.castView(view, R.id.used_car_sale_tractor_traction_total_et, "field 'saleTractorTractionTotalEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tractor_horsepower_et, "field 'saleTractorHorsepowerEt'");
    target.saleTractorHorsepowerEt = finder.castView(view, R.id.used_car_sale_tractor_horsepower_et, "field 'saleTractorHorsepowerEt'");
    // The trailer section pairs Layout and Tv for main vehicle type, length and axis count.
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_configuration_layout, "field 'saleTrailerConfigurationLayout'");
    target.saleTrailerConfigurationLayout = finder.castView(view, R.id.used_car_sale_trailer_configuration_layout, "field 'saleTrailerConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_main_vehicle_type_layout, "field 'saleTrailerMainVehicleTypeLayout'");
    target.saleTrailerMainVehicleTypeLayout = finder.castView(view, R.id.used_car_sale_trailer_main_vehicle_type_layout, "field 'saleTrailerMainVehicleTypeLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_main_vehicle_type_tv, "field 'saleTrailerMainVehicleTypeTv'");
    target.saleTrailerMainVehicleTypeTv = finder.castView(view, R.id.used_car_sale_trailer_main_vehicle_type_tv, "field 'saleTrailerMainVehicleTypeTv'");
    // Trailer type is the only Et field in the trailer section, placed between the main vehicle
    // type pair and the length pair.
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_type_et, "field 'saleTrailerTypeEt'");
    target.saleTrailerTypeEt = finder.castView(view, R.id.used_car_sale_trailer_type_et, "field 'saleTrailerTypeEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_length_layout, "field 'saleTrailerLengthLayout'");
    target.saleTrailerLengthLayout = finder.castView(view, R.id.used_car_sale_trailer_length_layout, "field 'saleTrailerLengthLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_length_tv, "field 'saleTrailerLengthTv'");
    target.saleTrailerLengthTv = finder.castView(view, R.id.used_car_sale_trailer_length_tv, "field 'saleTrailerLengthTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_axis_count_layout, "field 'saleTrailerAxisCountLayout'");
    target.saleTrailerAxisCountLayout = finder.castView(view, R.id.used_car_sale_trailer_axis_count_layout, "field 'saleTrailerAxisCountLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_trailer_axis_count_tv, "field 'saleTrailerAxisCountTv'");
    target.saleTrailerAxisCountTv = finder.castView(view, R.id.used_car_sale_trailer_axis_count_tv, "field 'saleTrailerAxisCountTv'");
    // The truck section has the same engine brand, emission standard and gear box pairs as the
    // tractor, plus body length, weight and horsepower Et fields. Copying this block into another
    // section means changing every ID and every label, not just the field names, or the error
    // messages will name the wrong field.
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_configuration_layout, "field 'saleTruckConfigurationLayout'");
    target.saleTruckConfigurationLayout = finder.castView(view, R.id.used_car_sale_truck_configuration_layout, "field 'saleTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_brand_layout, "field 'saleTruckEngineBrandLayout'");
    target.saleTruckEngineBrandLayout = finder.castView(view, R.id.used_car_sale_truck_engine_brand_layout, "field 'saleTruckEngineBrandLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_brand_tv, "field 'saleTruckEngineBrandTv'");
    target.saleTruckEngineBrandTv = finder.castView(view, R.id.used_car_sale_truck_engine_brand_tv, "field 'saleTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_emission_standard_layout, "field 'saleTruckEngineEmissionStandardLayout'");
    target.saleTruckEngineEmissionStandardLayout = finder.castView(view, R.id.used_car_sale_truck_engine_emission_standard_layout, "field 'saleTruckEngineEmissionStandardLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_emission_standard_tv, "field 'saleTruckEngineEmissionStandardTv'");
    target.saleTruckEngineEmissionStandardTv = finder.castView(view, R.id.used_car_sale_truck_engine_emission_standard_tv, "field 'saleTruckEngineEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_transmission_gear_box_layout, "field 'saleTruckEngineTransmissionGearBoxLayout'");
    target.saleTruckEngineTransmissionGearBoxLayout = finder.castView(view, R.id.used_car_sale_truck_engine_transmission_gear_box_layout, "field 'saleTruckEngineTransmissionGearBoxLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_engine_transmission_gear_box_tv, "field 'saleTruckEngineTransmissionGearBoxTv'");
    target.saleTruckEngineTransmissionGearBoxTv = finder.castView(view, R.id.used_car_sale_truck_engine_transmission_gear_box_tv, "field 'saleTruckEngineTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_car_body_length_et, "field 'saleTruckCarBodyLengthEt'");
    target.saleTruckCarBodyLengthEt = finder.castView(view, R.id.used_car_sale_truck_car_body_length_et, "field 'saleTruckCarBodyLengthEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_weight_et, "field 'saleTruckWeightEt'");
    target.saleTruckWeightEt = finder.castView(view, R.id.used_car_sale_truck_weight_et, "field 'saleTruckWeightEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_truck_horsepower_et, "field 'saleTruckHorsepowerEt'");
    target.saleTruckHorsepowerEt = finder.castView(view, R.id.used_car_sale_truck_horsepower_et, "field 'saleTruckHorsepowerEt'");
    // The light truck section repeats the truck's rows in the same order with light_truck IDs and
    // field names.
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_configuration_layout, "field 'saleLightTruckConfigurationLayout'");
    target.saleLightTruckConfigurationLayout = finder.castView(view, R.id.used_car_sale_light_truck_configuration_layout, "field 'saleLightTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_brand_layout, "field 'saleLightTruckEngineBrandLayout'");
    target.saleLightTruckEngineBrandLayout = finder.castView(view, R.id.used_car_sale_light_truck_engine_brand_layout, "field 'saleLightTruckEngineBrandLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_brand_tv, "field 'saleLightTruckEngineBrandTv'");
    target.saleLightTruckEngineBrandTv = finder.castView(view, R.id.used_car_sale_light_truck_engine_brand_tv, "field 'saleLightTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_emission_standard_layout, "field 'saleLightTruckEngineEmissionStandardLayout'");
    target.saleLightTruckEngineEmissionStandardLayout = finder.castView(view, R.id.used_car_sale_light_truck_engine_emission_standard_layout, "field 'saleLightTruckEngineEmissionStandardLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_emission_standard_tv, "field 'saleLightTruckEngineEmissionStandardTv'");
    target.saleLightTruckEngineEmissionStandardTv = finder.castView(view, R.id.used_car_sale_light_truck_engine_emission_standard_tv, "field 'saleLightTruckEngineEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_transmission_gear_box_layout, "field 'saleLightTruckEngineTransmissionGearBoxLayout'");
    target.saleLightTruckEngineTransmissionGearBoxLayout = finder.castView(view, R.id.used_car_sale_light_truck_engine_transmission_gear_box_layout, "field 'saleLightTruckEngineTransmissionGearBoxLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_engine_transmission_gear_box_tv, "field 'saleLightTruckEngineTransmissionGearBoxTv'");
    target.saleLightTruckEngineTransmissionGearBoxTv = finder.castView(view, R.id.used_car_sale_light_truck_engine_transmission_gear_box_tv, "field 'saleLightTruckEngineTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_car_body_length_et, "field 'saleLightTruckCarBodyLengthEt'");
    target.saleLightTruckCarBodyLengthEt = finder.castView(view, R.id.used_car_sale_light_truck_car_body_length_et, "field 'saleLightTruckCarBodyLengthEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_weight_et, "field 'saleLightTruckWeightEt'");
    target.saleLightTruckWeightEt = finder.castView(view, R.id.used_car_sale_light_truck_weight_et, "field 'saleLightTruckWeightEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_light_truck_horsepower_et, "field 'saleLightTruckHorsepowerEt'");
    target.saleLightTruckHorsepowerEt = finder.castView(view, R.id.used_car_sale_light_truck_horsepower_et, "field 'saleLightTruckHorsepowerEt'");
    // Unlike truck and light truck, the dump truck section has no emission standard row. Its
    // driving form fields are named DrivingForm, without the Engine part the tractor uses, so a
    // rename across sections has to search for both spellings.
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_configuration_layout, "field 'saleDumpTruckConfigurationLayout'");
    target.saleDumpTruckConfigurationLayout = finder.castView(view, R.id.used_car_sale_dump_truck_configuration_layout, "field 'saleDumpTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_engine_brand_layout, "field 'saleDumpTruckEngineBrandLayout'");
    target.saleDumpTruckEngineBrandLayout = finder.castView(view, R.id.used_car_sale_dump_truck_engine_brand_layout, "field 'saleDumpTruckEngineBrandLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_engine_brand_tv, "field 'saleDumpTruckEngineBrandTv'");
    target.saleDumpTruckEngineBrandTv = finder.castView(view, R.id.used_car_sale_dump_truck_engine_brand_tv, "field 'saleDumpTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_engine_transmission_gear_box_layout, "field 'saleDumpTruckEngineTransmissionGearBoxLayout'");
    target.saleDumpTruckEngineTransmissionGearBoxLayout = finder.castView(view, R.id.used_car_sale_dump_truck_engine_transmission_gear_box_layout, "field 'saleDumpTruckEngineTransmissionGearBoxLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_engine_transmission_gear_box_tv, "field 'saleDumpTruckEngineTransmissionGearBoxTv'");
    target.saleDumpTruckEngineTransmissionGearBoxTv = finder.castView(view, R.id.used_car_sale_dump_truck_engine_transmission_gear_box_tv, "field 'saleDumpTruckEngineTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_car_body_length_et, "field 'saleDumpTruckCarBodyLengthEt'");
    target.saleDumpTruckCarBodyLengthEt = finder.castView(view, R.id.used_car_sale_dump_truck_car_body_length_et, "field 'saleDumpTruckCarBodyLengthEt'");
    // The dump truck also has an axle ratio field, bound between body length and the driving form
    // pair.
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_axle_ratio_et, "field 'saleDumpTruckAxleRatioEt'");
    target.saleDumpTruckAxleRatioEt = finder.castView(view, R.id.used_car_sale_dump_truck_axle_ratio_et, "field 'saleDumpTruckAxleRatioEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_driving_form_layout, "field 'saleDumpTruckDrivingFormLayout'");
    target.saleDumpTruckDrivingFormLayout = finder.castView(view, R.id.used_car_sale_dump_truck_driving_form_layout, "field 'saleDumpTruckDrivingFormLayout'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_driving_form_tv, "field 'saleDumpTruckDrivingFormTv'");
    target.saleDumpTruckDrivingFormTv = finder.castView(view, R.id.used_car_sale_dump_truck_driving_form_tv, "field 'saleDumpTruckDrivingFormTv'");
    view = finder.findRequiredView(source, R.id.used_car_sale_dump_truck_horsepower_et, "field 'saleDumpTruckHorsepowerEt'");
    target.saleDumpTruckHorsepowerEt = finder.castView(view, R.id.used_car_sale_dump_truck_horsepower_et, "field 'saleDumpTruckHorsepowerEt'");
    // Contact and telephone inputs, then the get-code button and the code input. Only references
    // are stored here, and nothing on the button is set up in this binder.
    view = finder.findRequiredView(source, R.id.used_car_sale_contact_et, "field 'saleContactEt'");
    target.saleContactEt = finder.castView(view, R.id.used_car_sale_contact_et, "field 'saleContactEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_tel_et, "field 'saleTelEt'");
    target.saleTelEt = finder.castView(view, R.id.used_car_sale_tel_et, "field 'saleTelEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_get_code_btn, "field 'saleGetCodeBtn'");
    target.saleGetCodeBtn = finder.castView(view, R.id.used_car_sale_get_code_btn, "field 'saleGetCodeBtn'");
    view = finder.findRequiredView(source, R.id.used_car_sale_code_et, "field 'saleCodeEt'");
    target.saleCodeEt = finder.castView(view, R.id.used_car_sale_code_et, "field 'saleCodeEt'");
    // The evaluation input and the bottom publish layout are bound last. Reaching the end of the
    // method means every required view in this list was found and cast.
    view = finder.findRequiredView(source, R.id.used_car_sale_evaluation_et, "field 'saleEvaluationEt'");
    target.saleEvaluationEt = finder.castView(view, R.id.used_car_sale_evaluation_et, "field 'saleEvaluationEt'");
    view = finder.findRequiredView(source, R.id.used_car_sale_publish_layout, "field 'salePublishLayout'");
    target.salePublishLayout = finder.castView(view, R.id.used_car_sale_publish_layout, "field 'salePublishLayout'");
  }

  /**
   * Sets the target's view references to null, mirroring the fields bind sets. It does not touch
   * the views, only the activity's references to them. After it runs, code still reading these
   * fields gets null. It does not check that bind ran, and clearing fields that are already null
   * changes nothing.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order bind sets them, so the two methods can be compared line
    // by line when a field is added or removed. A field bound above but left out here would keep
    // its view reachable from the activity after unbind.
    target.saleBackLayout = null;
    target.saleTopPublishLayout = null;
    target.saleFaceIv = null;
    target.saleFaceDeleteIv = null;
    target.sale45Iv = null;
    target.sale45DeleteIv = null;
    target.saleSideIv = null;
    target.saleSideDeleteIv = null;
    target.salePanoramicIv = null;
    target.salePanoramicDeleteIv = null;
    target.saleEngineIv = null;
    target.saleEngineDeleteIv = null;
    target.saleChassisIv = null;
    target.saleChassisDeleteIv = null;
    target.saleTyreIv = null;
    target.saleTyreDeleteIv = null;
    target.saleDrivingLicenseIv = null;
    target.saleDrivingLicenseDeleteIv = null;
    target.saleTitleEt = null;
    target.saleCategoryLayout = null;
    target.saleCategoryTv = null;
    target.saleBrandLayout = null;
    target.saleBrandTv = null;
    target.saleLocationLayout = null;
    target.saleLocationTv = null;
    target.saleKmEt = null;
    target.salePriceEt = null;
    target.saleOnCardTimeLayout = null;
    target.saleOnCardTimeTv = null;
    target.saleTractorConfigurationLayout = null;
    target.saleTractorEngineBrandLayout = null;
    target.saleTractorEngineBrandTv = null;
    target.saleTractorEngineEmissionStandardLayout = null;
    target.saleTractorEngineEmissionStandardTv = null;
    target.saleTractorEngineTransmissionGearBoxLayout = null;
    target.saleTractorEngineTransmissionGearBoxTv = null;
    target.saleTractorAxleRatioEt = null;
    target.saleTractorEngineDrivingFormLayout = null;
    target.saleTractorEngineDrivingFormTv = null;
    target.saleTractorTractionTotalEt = null;
    target.saleTractorHorsepowerEt = null;
    target.saleTrailerConfigurationLayout = null;
    target.saleTrailerMainVehicleTypeLayout = null;
    target.saleTrailerMainVehicleTypeTv = null;
    target.saleTrailerTypeEt = null;
    target.saleTrailerLengthLayout = null;
    target.saleTrailerLengthTv = null;
    target.saleTrailerAxisCountLayout = null;
    target.saleTrailerAxisCountTv = null;
    target.saleTruckConfigurationLayout = null;
    target.saleTruckEngineBrandLayout = null;
    target.saleTruckEngineBrandTv = null;
    target.saleTruckEngineEmissionStandardLayout = null;
    target.saleTruckEngineEmissionStandardTv = null;
    target.saleTruckEngineTransmissionGearBoxLayout = null;
    target.saleTruckEngineTransmissionGearBoxTv = null;
    target.saleTruckCarBodyLengthEt = null;
    target.saleTruckWeightEt = null;
    target.saleTruckHorsepowerEt = null;
    target.saleLightTruckConfigurationLayout = null;
    target.saleLightTruckEngineBrandLayout = null;
    target.saleLightTruckEngineBrandTv = null;
    target.saleLightTruckEngineEmissionStandardLayout = null;
    target.saleLightTruckEngineEmissionStandardTv = null;
    target.saleLightTruckEngineTransmissionGearBoxLayout = null;
    target.saleLightTruckEngineTransmissionGearBoxTv = null;
    target.saleLightTruckCarBodyLengthEt = null;
    target.saleLightTruckWeightEt = null;
    target.saleLightTruckHorsepowerEt = null;
    target.saleDumpTruckConfigurationLayout = null;
    target.saleDumpTruckEngineBrandLayout = null;
    target.saleDumpTruckEngineBrandTv = null;
    target.saleDumpTruckEngineTransmissionGearBoxLayout = null;
    target.saleDumpTruckEngineTransmissionGearBoxTv = null;
    target.saleDumpTruckCarBodyLengthEt = null;
    target.saleDumpTruckAxleRatioEt = null;
    target.saleDumpTruckDrivingFormLayout = null;
    target.saleDumpTruckDrivingFormTv = null;
    target.saleDumpTruckHorsepowerEt = null;
    target.saleContactEt = null;
    target.saleTelEt = null;
    target.saleGetCodeBtn = null;
    target.saleCodeEt = null;
    target.saleEvaluationEt = null;
    // The last reference is cleared. Any field added to bind also needs its own line in this
    // method to keep the two methods in step.
    target.salePublishLayout = null;
  }
}
