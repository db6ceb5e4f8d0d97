package com.rscja.team.mtk.deviceapi;

import com.rscja.team.qcom.deviceapi.QcomModuleProvider;

/**
 * The mtk name of the UART module: the same body as QcomModuleProvider, whose create() it
 * inherits.
 */
public class MtkModuleProvider extends QcomModuleProvider {
}
