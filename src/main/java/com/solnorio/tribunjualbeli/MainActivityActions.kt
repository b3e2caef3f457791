package com.solnorio.tribunjualbeli

/*
 * Work handed to Coroutines.main / mainWithDelay and to showDialogKota by MainActivity's drawer,
 * FAB options, bottom-sheet apply button and location dialogs.
 */

fun categoryAction(activity: MainActivity, alias: String): suspend () -> Unit = { activity.navigateToNavSearch(alias) }

fun categoryMobilAction(activity: MainActivity): suspend () -> Unit = { activity.loadSubCategoryMobil() }

fun categoryMotorAction(activity: MainActivity): suspend () -> Unit = { activity.loadSubCategoryMotor() }

fun categoryHandphoneAction(activity: MainActivity): suspend () -> Unit = { activity.loadSubCategoryHandphone() }

fun categoryPropertiAction(activity: MainActivity): suspend () -> Unit = { activity.loadSubCategoryProperti() }

fun categoryLainnyaAction(activity: MainActivity): suspend () -> Unit = { activity.loadSubCategoryNull() }

fun specAction(activity: MainActivity, spec: String?): suspend () -> Unit = { activity.navigateToNavSubcategory(spec) }

/** Item tapped in the province dialog: remember its index. */
fun provinceDialogCheck(activity: MainActivity): (Int) -> Unit = { activity.setCheckedProvince(it) }

/** OK in the province dialog: take the remembered province, if any was picked. */
fun provinceDialogSelect(activity: MainActivity): () -> Unit = { if (activity.checkedProvince in activity.lsProvince.indices) activity.selectProvince() }

fun kotaDialogCheck(activity: MainActivity): (Int) -> Unit = { activity.setCheckedKota(it) }

fun kotaDialogSelect(activity: MainActivity): () -> Unit = { if (activity.checkedKota in activity.lsKota.orEmpty().indices) activity.selectKota() }
