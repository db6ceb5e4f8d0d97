package com.rscja.team.mtk.deviceapi;

import com.rscja.team.qcom.deviceapi.QcomPsamProvider;

/**
 * The mtk name of the PSAM reader: the same body as QcomPsamProvider, whose create() it inherits.
 */
public class MtkPsamProvider extends QcomPsamProvider {
}
