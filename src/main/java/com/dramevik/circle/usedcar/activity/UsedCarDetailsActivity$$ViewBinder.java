/*
 * Binds each view field of the used-car details activity by looking up its id under the given
 * source and casting it to the field's declared type, and sets all of those fields back to null in
 * unbind. bind needs the layout holding these ids to be in place already; the activity calls
 * ButterKnife.bind right after setContentView. Every lookup uses the required form, so a single
 * absent id stops binding with an error whose text names the field description passed alongside
 * it.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

/**
 * The type parameter lets one binder fill the activity or any subclass, because every field is
 * reached through target. The fields must stay visible to this class for the direct assignments,
 * which their protected access in the same package gives.
 */
public class UsedCarDetailsActivity$$ViewBinder<T extends com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines works the same way. findRequiredView fails with the quoted field
   * description if the id is absent under source. castView then narrows the plain View to the
   * field's type, so a layout view of the wrong class fails here rather than at first use. The
   * view local is reused for every pair, so once the method returns only the target fields hold
   * the views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The top bar comes first: the back container, the collect container, and the collect icon
    // inside it. The activity swaps that icon's image whenever the collect state changes.
    view = finder.findRequiredView(source, R.id.used_car_details_back_layout, "field 'detailsBackLayout'");
    target.detailsBackLayout = finder.castView(view, R.id.used_car_details_back_layout, "field 'detailsBackLayout'");
    // The activity sets this container's visibility from its flag, but the view is bound either
    // way, so it must exist in the layout even when it is hidden.
    view = finder.findRequiredView(source, R.id.used_car_details_collect_layout, "field 'detailsCollectLayout'");
    target.detailsCollectLayout = finder.castView(view, R.id.used_car_details_collect_layout, "field 'detailsCollectLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_collect_iv, "field 'detailsCollectIv'");
    target.detailsCollectIv = finder.castView(view, R.id.used_car_details_collect_iv, "field 'detailsCollectIv'");
    // The carousel and its dot container are bound one after the other. The activity passes both
    // into the carousel's setData call and hides the dots when the listing cannot be shown.
    view = finder.findRequiredView(source, R.id.used_car_details_images_viewpager, "field 'detailsImageViewPager'");
    target.detailsImageViewPager = finder.castView(view, R.id.used_car_details_images_viewpager, "field 'detailsImageViewPager'");
    view = finder.findRequiredView(source, R.id.used_car_details_circle_layout, "field 'detailsCircleLayout'");
    target.detailsCircleLayout = finder.castView(view, R.id.used_car_details_circle_layout, "field 'detailsCircleLayout'");
    // The activity makes this fallback image visible when the network is unavailable or the
    // listing has no images. It must be bound even on loads where it stays hidden.
    view = finder.findRequiredView(source, R.id.used_car_details_default_iv, "field 'detailsDefaultIv'");
    target.detailsDefaultIv = finder.castView(view, R.id.used_car_details_default_iv, "field 'detailsDefaultIv'");
    // The id spelling here must match the one in the @Bind annotation on detailsTitleTv and in the
    // layout exactly, or the required lookup fails at bind time.
    view = finder.findRequiredView(source, R.id.uesd_car_details_title_tv, "field 'detailsTitleTv'");
    target.detailsTitleTv = finder.castView(view, R.id.uesd_car_details_title_tv, "field 'detailsTitleTv'");
    // The publish time, price, category, brand, location and distance views bound from here are
    // filled by the activity's showBasicInfo after a successful load.
    view = finder.findRequiredView(source, R.id.used_car_details_publish_time_tv, "field 'detailsPublishTimeTv'");
    target.detailsPublishTimeTv = finder.castView(view, R.id.used_car_details_publish_time_tv, "field 'detailsPublishTimeTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_sale_price_tv, "field 'detailsSalePriceTv'");
    target.detailsSalePriceTv = finder.castView(view, R.id.used_car_details_sale_price_tv, "field 'detailsSalePriceTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_category_tv, "field 'detailsCategoryTv'");
    target.detailsCategoryTv = finder.castView(view, R.id.used_car_details_category_tv, "field 'detailsCategoryTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_brand_tv, "field 'detailsBrandTv'");
    target.detailsBrandTv = finder.castView(view, R.id.used_car_details_brand_tv, "field 'detailsBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_location_tv, "field 'detailsLocationTv'");
    target.detailsLocationTv = finder.castView(view, R.id.used_car_details_location_tv, "field 'detailsLocationTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_km_tv, "field 'detailsKmTv'");
    target.detailsKmTv = finder.castView(view, R.id.used_car_details_km_tv, "field 'detailsKmTv'");
    // From here on, each vehicle category has a container layout followed by its own text views.
    // The activity shows one container, chosen by the category string, and hides the other four,
    // so all five groups must be present in the layout even though at most one is visible.
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_configuration_layout, "field 'detailsTractorConfigurationLayout'");
    target.detailsTractorConfigurationLayout = finder.castView(view, R.id.used_car_details_tractor_configuration_layout, "field 'detailsTractorConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_engine_brand_tv, "field 'detailsTractorEngineBrandTv'");
    target.detailsTractorEngineBrandTv = finder.castView(view, R.id.used_car_details_tractor_engine_brand_tv, "field 'detailsTractorEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_emission_standard_tv, "field 'detailsTractorEmissionStandardTv'");
    target.detailsTractorEmissionStandardTv = finder.castView(view, R.id.used_car_details_tractor_emission_standard_tv, "field 'detailsTractorEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_transmission_gear_box_tv, "field 'detailsTractorTransmissionGearBoxTv'");
    target.detailsTractorTransmissionGearBoxTv = finder.castView(view, R.id.used_car_details_tractor_transmission_gear_box_tv, "field 'detailsTractorTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_axle_ratio_tv, "field 'detailsTractorAxleRatioTv'");
    target.detailsTractorAxleRatioTv = finder.castView(view, R.id.used_car_details_tractor_axle_ratio_tv, "field 'detailsTractorAxleRatioTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_driving_form_tv, "field 'detailsTractorDrivingFormTv'");
    target.detailsTractorDrivingFormTv = finder.castView(view, R.id.used_car_details_tractor_driving_form_tv, "field 'detailsTractorDrivingFormTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_traction_total_tv, "field 'detailsTractorTractionTotalTv'");
    target.detailsTractorTractionTotalTv = finder.castView(view, R.id.used_car_details_tractor_traction_total_tv, "field 'detailsTractorTractionTotalTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tractor_horsepower_tv, "field 'detailsTractorHorsepowerTv'");
    target.detailsTractorHorsepowerTv = finder.castView(view, R.id.used_car_details_tractor_horsepower_tv, "field 'detailsTractorHorsepowerTv'");
    // The trailer group has only four text views and no engine, emission or horsepower fields,
    // matching the four keys the activity reads for that category.
    view = finder.findRequiredView(source, R.id.used_car_details_trailer_configuration_layout, "field 'detailsTrailerConfigurationLayout'");
    target.detailsTrailerConfigurationLayout = finder.castView(view, R.id.used_car_details_trailer_configuration_layout, "field 'detailsTrailerConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_trailer_main_vehicle_type_tv, "field 'detailsTrailerMainVehicleTypeTv'");
    target.detailsTrailerMainVehicleTypeTv = finder.castView(view, R.id.used_car_details_trailer_main_vehicle_type_tv, "field 'detailsTrailerMainVehicleTypeTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_trailer_type_tv, "field 'detailsTrailerTypeTv'");
    target.detailsTrailerTypeTv = finder.castView(view, R.id.used_car_details_trailer_type_tv, "field 'detailsTrailerTypeTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_trailer_length_tv, "field 'detailsTrailerLengthTv'");
    target.detailsTrailerLengthTv = finder.castView(view, R.id.used_car_details_trailer_length_tv, "field 'detailsTrailerLengthTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_trailer_axis_count_tv, "field 'detailsTrailerAxisCountTv'");
    target.detailsTrailerAxisCountTv = finder.castView(view, R.id.used_car_details_trailer_axis_count_tv, "field 'detailsTrailerAxisCountTv'");
    // The truck group and the light truck group below use the same six configuration keys. They
    // still bind separate views because each sits inside its own container.
    view = finder.findRequiredView(source, R.id.used_car_details_truck_configuration_layout, "field 'detailsTruckConfigurationLayout'");
    target.detailsTruckConfigurationLayout = finder.castView(view, R.id.used_car_details_truck_configuration_layout, "field 'detailsTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_engine_brand_tv, "field 'detailsTruckEngineBrandTv'");
    target.detailsTruckEngineBrandTv = finder.castView(view, R.id.used_car_details_truck_engine_brand_tv, "field 'detailsTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_emission_standard_tv, "field 'detailsTruckEmissionStandardTv'");
    target.detailsTruckEmissionStandardTv = finder.castView(view, R.id.used_car_details_truck_emission_standard_tv, "field 'detailsTruckEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_transmission_gear_box_tv, "field 'detailsTruckTransmissionGearBoxTv'");
    target.detailsTruckTransmissionGearBoxTv = finder.castView(view, R.id.used_car_details_truck_transmission_gear_box_tv, "field 'detailsTruckTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_car_body_length_tv, "field 'detailsTruckCarBodyLengthTv'");
    target.detailsTruckCarBodyLengthTv = finder.castView(view, R.id.used_car_details_truck_car_body_length_tv, "field 'detailsTruckCarBodyLengthTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_weight_tv, "field 'detailsTruckWeightTv'");
    target.detailsTruckWeightTv = finder.castView(view, R.id.used_car_details_truck_weight_tv, "field 'detailsTruckWeightTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_truck_horsepower_tv, "field 'detailsTruckHorsepowerTv'");
    target.detailsTruckHorsepowerTv = finder.castView(view, R.id.used_car_details_truck_horsepower_tv, "field 'detailsTruckHorsepowerTv'");
    // The light truck group mirrors the truck group field for field, under different ids.
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_configuration_layout, "field 'detailsLightTruckConfigurationLayout'");
    target.detailsLightTruckConfigurationLayout = finder.castView(view, R.id.used_car_details_light_truck_configuration_layout, "field 'detailsLightTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_engine_brand_tv, "field 'detailsLightTruckEngineBrandTv'");
    target.detailsLightTruckEngineBrandTv = finder.castView(view, R.id.used_car_details_light_truck_engine_brand_tv, "field 'detailsLightTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_emission_standard_tv, "field 'detailsLightTruckEmissionStandardTv'");
    target.detailsLightTruckEmissionStandardTv = finder.castView(view, R.id.used_car_details_light_truck_emission_standard_tv, "field 'detailsLightTruckEmissionStandardTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_transmission_gear_box_tv, "field 'detailsLightTruckTransmissionGearBoxTv'");
    target.detailsLightTruckTransmissionGearBoxTv = finder.castView(view, R.id.used_car_details_light_truck_transmission_gear_box_tv, "field 'detailsLightTruckTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_car_body_length_tv, "field 'detailsLightTruckCarBodyLengthTv'");
    target.detailsLightTruckCarBodyLengthTv = finder.castView(view, R.id.used_car_details_light_truck_car_body_length_tv, "field 'detailsLightTruckCarBodyLengthTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_weight_tv, "field 'detailsLightTruckWeightTv'");
    target.detailsLightTruckWeightTv = finder.castView(view, R.id.used_car_details_light_truck_weight_tv, "field 'detailsLightTruckWeightTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_light_truck_horsepower_tv, "field 'detailsLightTruckHorsepowerTv'");
    target.detailsLightTruckHorsepowerTv = finder.castView(view, R.id.used_car_details_light_truck_horsepower_tv, "field 'detailsLightTruckHorsepowerTv'");
    // The dump truck group has an axle ratio and a driving form but no emission standard or weight
    // view.
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_configuration_layout, "field 'detailsDumpTruckConfigurationLayout'");
    target.detailsDumpTruckConfigurationLayout = finder.castView(view, R.id.used_car_details_dump_truck_configuration_layout, "field 'detailsDumpTruckConfigurationLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_engine_brand_tv, "field 'detailsDumpTruckEngineBrandTv'");
    target.detailsDumpTruckEngineBrandTv = finder.castView(view, R.id.used_car_details_dump_truck_engine_brand_tv, "field 'detailsDumpTruckEngineBrandTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_transmission_gear_box_tv, "field 'detailsDumpTruckTransmissionGearBoxTv'");
    target.detailsDumpTruckTransmissionGearBoxTv = finder.castView(view, R.id.used_car_details_dump_truck_transmission_gear_box_tv, "field 'detailsDumpTruckTransmissionGearBoxTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_car_body_length_tv, "field 'detailsDumpTruckCarBodyLengthTv'");
    target.detailsDumpTruckCarBodyLengthTv = finder.castView(view, R.id.used_car_details_dump_truck_car_body_length_tv, "field 'detailsDumpTruckCarBodyLengthTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_axle_ratio_tv, "field 'detailsDumpTruckAxleRatioTv'");
    target.detailsDumpTruckAxleRatioTv = finder.castView(view, R.id.used_car_details_dump_truck_axle_ratio_tv, "field 'detailsDumpTruckAxleRatioTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_driving_form_tv, "field 'detailsDumpTruckDrivingFormTv'");
    target.detailsDumpTruckDrivingFormTv = finder.castView(view, R.id.used_car_details_dump_truck_driving_form_tv, "field 'detailsDumpTruckDrivingFormTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_dump_truck_horsepower_tv, "field 'detailsDumpTruckHorsepowerTv'");
    target.detailsDumpTruckHorsepowerTv = finder.castView(view, R.id.used_car_details_dump_truck_horsepower_tv, "field 'detailsDumpTruckHorsepowerTv'");
    // The description view is bound apart from the basic info fields but is filled in the same
    // showBasicInfo pass.
    view = finder.findRequiredView(source, R.id.used_car_details_description_tv, "field 'detailsDescriptionTv'");
    target.detailsDescriptionTv = finder.castView(view, R.id.used_car_details_description_tv, "field 'detailsDescriptionTv'");
    // The activity resizes this container on every load to fit the number of listing images
    // stacked inside it.
    view = finder.findRequiredView(source, R.id.used_car_details_image_layout, "field 'detailsImageLayout'");
    target.detailsImageLayout = finder.castView(view, R.id.used_car_details_image_layout, "field 'detailsImageLayout'");
    // Two distinct ids are bound next to each other here. call_all is the tappable dial target the
    // activity registers as a click listener. The call layout holds the contact, phone and forum
    // id text views bound right after it.
    view = finder.findRequiredView(source, R.id.used_car_details_call_all_layout, "field 'callLayout'");
    target.callLayout = finder.castView(view, R.id.used_car_details_call_all_layout, "field 'callLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_call_layout, "field 'detailsCallLayout'");
    target.detailsCallLayout = finder.castView(view, R.id.used_car_details_call_layout, "field 'detailsCallLayout'");
    view = finder.findRequiredView(source, R.id.used_car_details_contact_tv, "field 'detailsContactTv'");
    target.detailsContactTv = finder.castView(view, R.id.used_car_details_contact_tv, "field 'detailsContactTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_tel_tv, "field 'detailsTelTv'");
    target.detailsTelTv = finder.castView(view, R.id.used_car_details_tel_tv, "field 'detailsTelTv'");
    view = finder.findRequiredView(source, R.id.used_car_details_forum_id_tv, "field 'detailsForumIdTv'");
    target.detailsForumIdTv = finder.castView(view, R.id.used_car_details_forum_id_tv, "field 'detailsForumIdTv'");
    // The share container is the last binding; the activity registers it as a click listener that
    // opens the share dialog.
    view = finder.findRequiredView(source, R.id.used_car_details_share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.used_car_details_share_layout, "field 'shareLayout'");
  }

  /**
   * Sets every field assigned in bind to null, in the same order, so the activity no longer refers
   * to the views once unbinding happens. Any code that reads these fields afterwards must tolerate
   * null.
   */
  @Override public void unbind(T target) {
    target.detailsBackLayout = null;
    target.detailsCollectLayout = null;
    target.detailsCollectIv = null;
    target.detailsImageViewPager = null;
    target.detailsCircleLayout = null;
    target.detailsDefaultIv = null;
    target.detailsTitleTv = null;
    target.detailsPublishTimeTv = null;
    target.detailsSalePriceTv = null;
    target.detailsCategoryTv = null;
    target.detailsBrandTv = null;
    target.detailsLocationTv = null;
    target.detailsKmTv = null;
    // The category-specific fields are cleared like the others, including containers that were
    // hidden, because bind assigned all of them regardless of visibility.
    target.detailsTractorConfigurationLayout = null;
    target.detailsTractorEngineBrandTv = null;
    target.detailsTractorEmissionStandardTv = null;
    target.detailsTractorTransmissionGearBoxTv = null;
    target.detailsTractorAxleRatioTv = null;
    target.detailsTractorDrivingFormTv = null;
    target.detailsTractorTractionTotalTv = null;
    target.detailsTractorHorsepowerTv = null;
    target.detailsTrailerConfigurationLayout = null;
    target.detailsTrailerMainVehicleTypeTv = null;
    target.detailsTrailerTypeTv = null;
    target.detailsTrailerLengthTv = null;
    target.detailsTrailerAxisCountTv = null;
    target.detailsTruckConfigurationLayout = null;
    target.detailsTruckEngineBrandTv = null;
    target.detailsTruckEmissionStandardTv = null;
    target.detailsTruckTransmissionGearBoxTv = null;
    target.detailsTruckCarBodyLengthTv = null;
    target.detailsTruckWeightTv = null;
    target.detailsTruckHorsepowerTv = null;
    target.detailsLightTruckConfigurationLayout = null;
    target.detailsLightTruckEngineBrandTv = null;
    target.detailsLightTruckEmissionStandardTv = null;
    target.detailsLightTruckTransmissionGearBoxTv = null;
    target.detailsLightTruckCarBodyLengthTv = null;
    target.detailsLightTruckWeightTv = null;
    target.detailsLightTruckHorsepowerTv = null;
    target.detailsDumpTruckConfigurationLayout = null;
    target.detailsDumpTruckEngineBrandTv = null;
    target.detailsDumpTruckTransmissionGearBoxTv = null;
    target.detailsDumpTruckCarBodyLengthTv = null;
    target.detailsDumpTruckAxleRatioTv = null;
    target.detailsDumpTruckDrivingFormTv = null;
    target.detailsDumpTruckHorsepowerTv = null;
    target.detailsDescriptionTv = null;
    target.detailsImageLayout = null;
    // Both the dial container and the contact layout are cleared, matching the two separate
    // lookups made for them in bind.
    target.callLayout = null;
    target.detailsCallLayout = null;
    target.detailsContactTv = null;
    target.detailsTelTv = null;
    target.detailsForumIdTv = null;
    target.shareLayout = null;
  }
}
