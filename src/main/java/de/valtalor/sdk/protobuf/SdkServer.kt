/*
 * Turns each SDK call into one protobuf Request, sends it through aidlClient.callServer and maps
 * the Response back into a Boolean, an SdkResultObject or a callback. Every public method checks
 * aidlClient.isConnectedToCompanionApp before sending; takeImage validates its parameters even
 * earlier. The Boolean and Unit methods pass the reply to verifyReturnType, which throws on a
 * missing or mistyped reply. The result and callback methods report such replies as OTHER_ERROR
 * instead, and report any non-SUCCESS status through its proto enum number. Commands that carry
 * PgCommandParams attach a RequestHeader built by headerFromParams.
 */
package de.valtalor.sdk.protobuf

import android.os.RemoteException
import de.valtalor.aidlconnect.v1.proto.ApiObjects
import de.valtalor.aidlconnect.v1.sdk.aidl.exceptions.BadTypeException
import de.valtalor.sdk.DeviceType
import de.valtalor.sdk.PgError
import de.valtalor.sdk.button.BlockPgTriggersParams
import de.valtalor.sdk.button.PgButton
import de.valtalor.sdk.button.PgGesture
import de.valtalor.sdk.button.PgTrigger
import de.valtalor.sdk.button.convertToPgTrigger
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.commands.PgCommandParams
import de.valtalor.sdk.configuration.PgConfigProfile
import de.valtalor.sdk.display.PgScreenData
import de.valtalor.sdk.display.RefreshType
import de.valtalor.sdk.scanner.DeviceVisibilityInfo
import de.valtalor.sdk.scanner.IPgDeviceVisibilityCallback
import de.valtalor.sdk.scanner.IPgFeedbackCallback
import de.valtalor.sdk.scanner.IPgImageCallback
import de.valtalor.sdk.scanner.ImageResolution
import de.valtalor.sdk.scanner.PgImage
import de.valtalor.sdk.scanner.PgImageConfig
import de.valtalor.sdk.scanner.PgPredefinedFeedback
import de.valtalor.sdk.scanner.PgScannerConfig
import de.valtalor.sdk.utils.IPgSetActivityGoalsCallback
import de.valtalor.sdk.utils.SdkResultObject
import de.valtalor.sdk.workerperformance.PgActivityGoals
import java.security.spec.InvalidParameterSpecException

class SdkServer : ISdkServerMethods {

    /**
     * Shared by every method and must be assigned before the first call; reading a lateinit
     * property that is still unset throws UninitializedPropertyAccessException.
     */
    override lateinit var aidlClient: IAidlClient

    /**
     * Returns silently when the companion app is not connected. Otherwise it sends a
     * DisconnectRequest for the translated device type and checks only the reply's bundle type, so
     * a null or mistyped reply surfaces as a RemoteException or BadTypeException thrown from here.
     */
    override fun disconnect(deviceType: DeviceType) {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return
        }
        val responseProto = aidlClient.callServer(
            ApiObjects.Request.newBuilder().apply {
                setDisconnectBundle(
                    ApiObjects.DisconnectRequest.newBuilder().apply {
                        setDeviceType(translateDeviceType(deviceType))
                    }.build()
                )
            }.build()
        )
        verifyReturnType(responseProto, ApiObjects.Response.BundleCase.DISCONNECT_BUNDLE)
    }

    /**
     * The request uses the default IsConnectedRequest with no device type set, unlike
     * isConnectedToDisplay. Returns false without calling the server when the app is not
     * connected.
     */
    override fun isConnectedToScanner(): Boolean {
        if (aidlClient.isConnectedToCompanionApp()) {
            val responseProto = aidlClient.callServer(
                ApiObjects.Request.newBuilder().apply {
                    setIsConnectedBundle(ApiObjects.IsConnectedRequest.getDefaultInstance())
                }.build()
            )
            verifyReturnType(responseProto, ApiObjects.Response.BundleCase.IS_CONNECTED_BUNDLE)
            // verifyReturnType has already thrown for a null or mistyped reply, so past that point
            // the response holds an IS_CONNECTED bundle and its connected flag is returned.
            responseProto?.isConnectedBundle?.let {
                return it.connected
            }
        }
        return false
    }

    /**
     * A true result only means the request was sent and answered with a START_PAIRING bundle; the
     * bundle's contents, including any status, are not read.
     */
    override fun startPairing(): Boolean {
        if (aidlClient.isConnectedToCompanionApp()) {
            val responseProto = aidlClient.callServer(
                ApiObjects.Request.newBuilder().apply {
                    setStartPairingBundle(ApiObjects.StartPairingRequest.getDefaultInstance())
                }.build()
            )
            verifyReturnType(responseProto, ApiObjects.Response.BundleCase.START_PAIRING_BUNDLE)
            return true
        } else {
            return false
        }
    }

    override fun triggerFeedback(feedbackCommand: PgCommand<PgPredefinedFeedback>, callback: IPgFeedbackCallback) {
        // PgCommand is split into its command data and its PgCommandParams; the params only feed
        // the request header.
        val (feedback, params) = feedbackCommand
        if (!aidlClient.isConnectedToCompanionApp()) {
            callback.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
            return
        }
        val requestProto = ApiObjects.Request.newBuilder().apply {
            setFeedbackBundle(
                ApiObjects.TriggerFeedbackRequest.newBuilder().apply {
                    setPredefinedFeedbackId(feedback.id)
                }.build()
            )
            // The header carries the replaceQueue flag from the command params.
            setHeader(headerFromParams(params))
        }.build()
        val responseProto = aidlClient.callServer(requestProto)
        // A missing reply and a reply of the wrong bundle type are both reported as OTHER_ERROR.
        // They are not thrown as in verifyReturnType.
        if (responseProto == null ||
            responseProto.bundleCase != ApiObjects.Response.BundleCase.FEEDBACK_BUNDLE
        ) {
            callback.onError(PgError(PgError.OTHER_ERROR))
            return
        }
        val feedbackResponse = responseProto.feedbackBundle
        // Any status other than SUCCESS is handed on as its proto enum number, so a status whose
        // number is N reaches the callback as PgError(N).
        when (feedbackResponse.statusCode) {
            ApiObjects.StatusCode.SUCCESS -> callback.onSuccess()
            else -> {
                callback.onError(PgError(feedbackResponse.statusCode.number))
            }
        }
    }

    /**
     * A null config still sends a request, but its ScannerConfigRequest has no config set. On
     * SUCCESS the returned config is converted by configFromResponse, and the
     * InvalidParameterSpecException it can throw is turned into OTHER_ERROR rather than
     * propagated.
     */
    override fun updateScannerConfig(config: PgScannerConfig?): SdkResultObject<PgScannerConfig> {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return SdkResultObject(
                errorCode = PgError.NOT_CONNECTED_TO_APP
            )
        }
        val requestProto = configRequestFrom(config)
        val responseProto = aidlClient.callServer(requestProto)
        return when {
            responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.SCANNER_CONFIG_BUNDLE ->
                SdkResultObject(errorCode = PgError.OTHER_ERROR)
            responseProto.scannerConfigBundle.statusCode == ApiObjects.StatusCode.SUCCESS -> {
                try {
                    val cfg = responseProto.scannerConfigBundle.config
                    val result = configFromResponse(cfg)
                    SdkResultObject(result)
                } catch (e: InvalidParameterSpecException) {
                    SdkResultObject(errorCode = PgError.OTHER_ERROR)
                }
            }
            else -> {
                val response = responseProto.scannerConfigBundle
                SdkResultObject(errorCode = response.statusCode.number)
            }
        }
    }

    /**
     * When the app is not connected this returns OTHER_ERROR with the not-connected message and an
     * empty-id profile, not NOT_CONNECTED_TO_APP. Success requires both a SUCCESS status and a
     * non-empty profileId.
     */
    override fun changeConfigProfile(profileCommand: PgCommand<PgConfigProfile>):
        SdkResultObject<PgConfigProfile> {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return SdkResultObject(
                result = PgConfigProfile(""),
                errorCode = PgError.OTHER_ERROR,
                errorMessage = ERROR_NOT_CONNECTED_TO_APP
            )
        }
        val requestProto = changeConfigProfileRequestFrom(profileCommand)
        val responseProto = aidlClient.callServer(requestProto)
        return when {
            responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.CHANGE_CONFIG_PROFILE_BUNDLE ->
                SdkResultObject(errorCode = PgError.OTHER_ERROR)
            // A SUCCESS status with an empty profileId does not match here and falls to the else
            // branch, whose errorCode is then the number of SUCCESS itself.
            responseProto.changeConfigProfileBundle.statusCode == ApiObjects.StatusCode.SUCCESS &&
                responseProto.changeConfigProfileBundle.profileId.isNullOrEmpty().not() -> {
                // The profile is built from the reply's profileId with true as its second
                // argument; the requested id is not reused.
                SdkResultObject(
                    PgConfigProfile(
                        responseProto.changeConfigProfileBundle.profileId,
                        true
                    )
                )
            }
            else -> {
                val response = responseProto.changeConfigProfileBundle

                // This return leaves the function directly from inside the when, with the same
                // effect as yielding the value.
                return SdkResultObject(
                    result = PgConfigProfile(""),
                    errorCode = response.statusCode.number
                )
            }
        }
    }

    /**
     * On SUCCESS each proto profile becomes PgConfigProfile(id, isActive) in the order received;
     * an empty list gives an empty array with no error. The error paths return an empty array,
     * except the missing or mistyped reply, which only sets OTHER_ERROR.
     */
    override fun getConfigProfiles(): SdkResultObject<Array<PgConfigProfile>> {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return SdkResultObject(
                result = emptyArray(),
                errorCode = PgError.OTHER_ERROR,
                errorMessage = ERROR_NOT_CONNECTED_TO_APP
            )
        }
        val responseProto = aidlClient.callServer(
            ApiObjects.Request.newBuilder().apply {
                setGetConfigProfilesBundle(ApiObjects.GetConfigProfilesRequest.getDefaultInstance())
            }.build()
        )

        return when {
            responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.GET_CONFIG_PROFILES_BUNDLE ->
                SdkResultObject(errorCode = PgError.OTHER_ERROR)
            responseProto.getConfigProfilesBundle.statusCode == ApiObjects.StatusCode.SUCCESS &&
                responseProto.getConfigProfilesBundle.configProfilesList != null ->
                SdkResultObject(
                    responseProto.getConfigProfilesBundle.configProfilesList
                        .map { PgConfigProfile(it.id, it.isActive) }
                        .toTypedArray()
                )
            else -> {
                val response = responseProto.getConfigProfilesBundle
                return SdkResultObject(
                    result = emptyArray(),
                    errorCode = response.statusCode.number
                )
            }
        }
    }

    /**
     * Only OptionalBool.TRUE maps to true, so both NOT_SET and FALSE yield isDefaultScanAckEnabled
     * = false. The exception is thrown only when the getter yields null; updateScannerConfig
     * catches it.
     */
    @Throws(InvalidParameterSpecException::class)
    private fun configFromResponse(config: ApiObjects.ScannerConfig): PgScannerConfig {
        config.isDefaultScanAckEnabled?.let {
            return PgScannerConfig(
                isDefaultScanAckEnabled = it == ApiObjects.OptionalBool.TRUE
            )
        } ?: throw InvalidParameterSpecException(
            "Response config values must be set! No value received for isDefaultScanAckEnabled"
        )
    }

    /**
     * For a non-null config the nullable isDefaultScanAckEnabled goes through optionalBooleanFor,
     * so null becomes NOT_SET, not FALSE. When config itself is null, no ScannerConfig is
     * attached.
     */
    private fun configRequestFrom(config: PgScannerConfig?): ApiObjects.Request {
        return ApiObjects.Request.newBuilder().apply {
            setScannerConfigBundle(
                ApiObjects.ScannerConfigRequest.newBuilder().apply {
                    config?.let {
                        setConfig(
                            ApiObjects.ScannerConfig.newBuilder().apply {
                                setIsDefaultScanAckEnabled(optionalBooleanFor(it.isDefaultScanAckEnabled))
                            }.build()
                        )
                    }
                }.build()
            )
        }.build()
    }

    /**
     * Sends only the profile id to switch to, plus the request header built from the command
     * params.
     */
    private fun changeConfigProfileRequestFrom(profileCommand: PgCommand<PgConfigProfile>):
        ApiObjects.Request {
        val (profile, params) = profileCommand
        return ApiObjects.Request.newBuilder().apply {
            setChangeConfigProfileBundle(
                ApiObjects.ChangeConfigProfileRequest.newBuilder().apply {
                    setProfileId(profile.profileId)
                }.build()
            )
            setHeader(headerFromParams(params))
        }.build()
    }

    /**
     * The Unit result is set on both the success and the status-error paths, so callers must read
     * errorCode to tell them apart. A missing or mistyped reply yields OTHER_ERROR with no result.
     */
    override fun blockPgTriggers(blockPgTriggerCommand: PgCommand<BlockPgTriggersParams>):
        SdkResultObject<Unit> {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return SdkResultObject(
                errorCode = PgError.NOT_CONNECTED_TO_APP,
                errorMessage = ERROR_NOT_CONNECTED_TO_APP
            )
        }
        val (blockParams, params) = blockPgTriggerCommand
        // At most one trigger can be blocked: the list holds the converted predefined trigger, or
        // is empty when blockPredefinedPgTrigger is null.
        val blockedTriggers = listOfNotNull(
                blockParams.blockPredefinedPgTrigger?.convertToPgTrigger()
            )
        // Blocked triggers can be released again by a double click on the main button
        val unblockedTriggers = if (blockedTriggers.isNotEmpty()) {
            // With an empty blocked list the unblock list also stays empty, and the request is
            // still sent with both lists empty.
            listOf(PgTrigger(PgButton.MainPgButton, PgGesture.DOUBLE_CLICK))
        } else {
            listOf()
        }

        val requestProto = ApiObjects.Request.newBuilder().apply {
            setBlockTriggersBundle(
                ApiObjects.BlockTriggersRequest.newBuilder().apply {
                    // Both trigger lists are serialized the same way: the button's buttonId and
                    // the gesture converted by toApiGesture.
                    addAllBlocked(
                        blockedTriggers.map {
                            ApiObjects.Trigger.newBuilder().apply {
                                setButtonId(it.button.buttonId)
                                setGesture(it.gesture.toApiGesture())
                            }.build()
                        }
                    )
                    addAllUnblockedBy(
                        unblockedTriggers.map {
                            ApiObjects.Trigger.newBuilder().apply {
                                setButtonId(it.button.buttonId)
                                setGesture(it.gesture.toApiGesture())
                            }.build()
                        }
                    )
                }.build()
            )
            setHeader(headerFromParams(params))
        }.build()
        val responseProto = aidlClient.callServer(requestProto)
        return when {
            responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.BLOCK_TRIGGERS_BUNDLE ->
                SdkResultObject(errorCode = PgError.OTHER_ERROR)
            responseProto.blockTriggersBundle.statusCode == ApiObjects.StatusCode.SUCCESS ->
                SdkResultObject(result = Unit, errorCode = null)
            else -> SdkResultObject(
                result = Unit,
                errorCode = responseProto.blockTriggersBundle.statusCode.number
            )
        }
    }

    /**
     * On SUCCESS six fields are copied unchanged from the reply bundle into DeviceVisibilityInfo.
     * Any other status becomes PgError with the status number; a null or mistyped reply becomes
     * OTHER_ERROR.
     */
    override fun obtainDeviceVisibilityInfo(callback: IPgDeviceVisibilityCallback) {
        if (!aidlClient.isConnectedToCompanionApp()) {
            callback.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
            return
        }
        val responseProto = aidlClient.callServer(
            ApiObjects.Request.newBuilder().apply {
                setObtainDeviceVisibilityInfoBundle(ApiObjects.DeviceVisibilityRequest.getDefaultInstance())
            }.build()
        )
        if (responseProto == null || responseProto.bundleCase !=
            ApiObjects.Response.BundleCase.RECEIVE_DEVICE_VISIBILITY_INFO_BUNDLE
        ) {
            callback.onError(PgError(PgError.OTHER_ERROR))
            return
        }
        val visibilityData = responseProto.receiveDeviceVisibilityInfoBundle
        when (visibilityData.statusCode) {
            ApiObjects.StatusCode.SUCCESS -> {
                callback.onDeviceVisibilityInfoObtained(
                    DeviceVisibilityInfo(
                        serialNumber = visibilityData.serialNumber,
                        firmwareRevision = visibilityData.firmwareRevision,
                        batteryLevel = visibilityData.batteryLevel,
                        modelNumber = visibilityData.modelNumber,
                        bceRevision = visibilityData.bceRevision,
                        appVersion = visibilityData.appVersion
                    )
                )
            }
            else -> {
                callback.onError(PgError(visibilityData.statusCode.number))
            }
        }
    }

    /**
     * Only commandData is read from the command; no RequestHeader is set on this request, unlike
     * the other commands that take a PgCommand.
     */
    override fun setActivityGoals(
        command: PgCommand<PgActivityGoals>,
        callback: IPgSetActivityGoalsCallback
    ) {
        if (!aidlClient.isConnectedToCompanionApp()) {
            callback.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
            return
        }

        val responseProto = aidlClient.callServer(
            ApiObjects.Request.newBuilder().apply {
                setConfigureWorkerPerformanceGoalsBundle(
                    ApiObjects.ConfigureWorkerPerformanceGoalsRequest.newBuilder().apply {
                        // The three goals are copied one to one; avgScanSpeedGoal is sent in the
                        // averageScanTime field.
                        setTotalScans(command.commandData.totalScansGoal)
                        setTotalSteps(command.commandData.totalStepsGoal)
                        setAverageScanTime(command.commandData.avgScanSpeedGoal)
                    }.build()
                )
            }.build()
        )
        if (responseProto == null || responseProto.bundleCase !=
            ApiObjects.Response.BundleCase.CONFIGURE_WORKER_PERFORMANCE_GOALS_BUNDLE
        ) {
            callback.onError(PgError(PgError.OTHER_ERROR))
            return
        }
        val response = responseProto.configureWorkerPerformanceGoalsBundle
        when (response.statusCode) {
            ApiObjects.StatusCode.SUCCESS -> {
                callback.onSuccess()
            }
            else -> {
                callback.onError(PgError(response.statusCode.number))
            }
        }
    }

    /**
     * Reuses the StartPairing bundle, this time with device type DEVICE3 and the given device
     * name. As in startPairing, true only means a START_PAIRING reply arrived, and a null or
     * mistyped reply throws from verifyReturnType.
     */
    override fun connectDisplay(deviceName: String): Boolean =
        if (aidlClient.isConnectedToCompanionApp()) {
            val responseProto = aidlClient.callServer(
                ApiObjects.Request.newBuilder().apply {
                    setStartPairingBundle(
                        ApiObjects.StartPairingRequest.newBuilder().apply {
                            setDeviceType(ApiObjects.DeviceType.DEVICE3)
                            setDeviceName(deviceName)
                        }.build()
                    )
                }.build()
            )
            verifyReturnType(responseProto, ApiObjects.Response.BundleCase.START_PAIRING_BUNDLE)
            true
        } else {
            false
        }

    /**
     * Returns the connected flag only when the reply names DEVICE3 as its device type; a reply for
     * any other device type gives false.
     */
    override fun isConnectedToDisplay(): Boolean {
        if (aidlClient.isConnectedToCompanionApp()) {
            val responseProto = aidlClient.callServer(
                ApiObjects.Request.newBuilder().apply {
                    setIsConnectedBundle(
                        ApiObjects.IsConnectedRequest.newBuilder().apply {
                            setDeviceType(ApiObjects.DeviceType.DEVICE3)
                        }.build()
                    )
                }.build()
            )
            verifyReturnType(responseProto, ApiObjects.Response.BundleCase.IS_CONNECTED_BUNDLE)
            if (responseProto?.isConnectedBundle?.deviceType == ApiObjects.DeviceType.DEVICE3) {
                responseProto.isConnectedBundle?.let {
                    return it.connected
                }
            }
        }
        return false
    }

    override fun takeImage(imageCommand: PgCommand<PgImageConfig>, callback: IPgImageCallback) {
        val (pgConfig, params) = imageCommand
        // Parameters are checked before the connection, so invalid parameters give INVALID_ARGUMENT
        // even when the companion app is not connected.
        if (areImageParametersValid(pgConfig).not()) {
            callback.onError(PgError(PgError.INVALID_ARGUMENT))
            return
        }
        if (aidlClient.isConnectedToCompanionApp()) {
            val responseProto = aidlClient.callServer(
                ApiObjects.Request.newBuilder().apply {
                    setImageBundle(
                        ApiObjects.ImageRequest.newBuilder().apply {
                            // timeoutMs is already known to be at least IMAGE_MODE_MINIMUM_TIMEOUT
                            // here, and jpegQuality lies within 5..100.
                            setTimeout(pgConfig.timeoutMs)
                            setConfig(
                                ApiObjects.ImageRequest.ImageConfig.newBuilder().apply {
                                    setJpegQuality(pgConfig.jpegQuality)
                                    setImageResolution(
                                        when (pgConfig.resolution) {
                                            // The when is an expression over the SDK enum, so each
                                            // ImageResolution value must map to one proto
                                            // resolution, from 1280x960 as HIGH down to 320x240 as
                                            // LOW.
                                            ImageResolution.RESOLUTION_1280_960 ->
                                                ApiObjects.ImageRequest.ImageConfig.ImageResolution.HIGH
                                            ImageResolution.RESOLUTION_640_480 ->
                                                ApiObjects.ImageRequest.ImageConfig.ImageResolution.MEDIUM
                                            ImageResolution.RESOLUTION_320_240 ->
                                                ApiObjects.ImageRequest.ImageConfig.ImageResolution.LOW
                                        }
                                    )
                                }.build()
                            )
                        }.build()
                    )
                    setHeader(headerFromParams(params))
                }.build()
            )
            if (responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.IMAGE_BUNDLE
            ) {
                callback.onError(PgError(PgError.OTHER_ERROR))
            } else {
                val response = responseProto.imageBundle
                when (response.statusCode) {
                    // Only a SUCCESS reply reaches handleImage; a missing or mistyped reply gives
                    // OTHER_ERROR, and any other status gives PgError with that status number.
                    ApiObjects.StatusCode.SUCCESS -> handleImage(imageObj = response.image, callback)
                    else -> callback.onError(PgError(response.statusCode.number))
                }
            }
        } else {
            callback.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
        }
    }

    /**
     * When the app is not connected this returns OTHER_ERROR with the not-connected message rather
     * than NOT_CONNECTED_TO_APP. A missing or mistyped reply gets the same code and message. A
     * non-SUCCESS status returns its number together with the errorMessage sent back by the
     * server.
     */
    override fun setScreen(setScreenCommand: PgCommand<PgScreenData>): SdkResultObject<Unit> {
        if (!aidlClient.isConnectedToCompanionApp()) {
            return SdkResultObject(errorCode = PgError.OTHER_ERROR,
                errorMessage = ERROR_NOT_CONNECTED_TO_APP)
        }
        val (screenData, params) = setScreenCommand
        val responseProto = aidlClient.callServer(
            ApiObjects.Request.newBuilder().apply {
                setSetScreenBundle(
                    ApiObjects.SetScreenRequest.newBuilder().apply {
                        setTemplateId(screenData.templateId)
                        setDurationMs(screenData.durationMs)
                        setRefreshType(translateRefreshType(screenData.refreshType))
                        // Template fields are added in the order of screenData.templateFields; an
                        // empty list sends none.
                        for (field in screenData.templateFields) {
                            addTemplateFields(
                                ApiObjects.SetScreenRequest.TemplateField.newBuilder().apply {
                                    setFieldId(field.fieldId)
                                    // This setHeader belongs to the TemplateField builder and sets
                                    // the field's header text. It is distinct from the request
                                    // header set after the bundle.
                                    setHeader(field.header)
                                    setContent(field.content)
                                }.build()
                            )
                        }
                    }.build()
                )
                setHeader(headerFromParams(params))
            }.build()
        )
        return when {
            responseProto == null ||
                responseProto.bundleCase != ApiObjects.Response.BundleCase.SET_SCREEN_BUNDLE ->
                SdkResultObject(errorCode = PgError.OTHER_ERROR, errorMessage = ERROR_NOT_CONNECTED_TO_APP)
            responseProto.setScreenBundle.statusCode == ApiObjects.StatusCode.SUCCESS ->
                SdkResultObject(Unit, null, null)
            else -> SdkResultObject(errorCode = responseProto.setScreenBundle.statusCode.number,
                errorMessage = responseProto.setScreenBundle.errorMessage)
        }
    }

    /**
     * Both bounds are inclusive: jpegQuality 5 and 100 pass, 4 and 101 fail; timeoutMs 1000 passes
     * and 999 fails.
     */
    private fun areImageParametersValid(pgConfig: PgImageConfig): Boolean =
        (5..100).contains(pgConfig.jpegQuality) && pgConfig.timeoutMs >= IMAGE_MODE_MINIMUM_TIMEOUT

    /**
     * ByteString.toByteArray returns a copy of the bytes, so the PgImage does not share storage
     * with the proto message. Width and height are passed on unchanged.
     */
    private fun handleImage(
        imageObj: ApiObjects.ImageResponse.Image,
        callback: IPgImageCallback
    ) {
        callback.onImageReceived(
            PgImage(
                bytes = imageObj.imageData.toByteArray(),
                width = imageObj.width,
                height = imageObj.height
            )
        )
    }

    /**
     * Only replaceQueue is carried from PgCommandParams into the header.
     */
    private fun headerFromParams(headerParams: PgCommandParams): ApiObjects.RequestHeader =
        ApiObjects.RequestHeader.newBuilder().apply {
            setReplaceQueue(headerParams.replaceQueue)
        }.build()

    /**
     * Used by disconnect, isConnectedToScanner, startPairing, connectDisplay and
     * isConnectedToDisplay. A null response throws RemoteException. A response of another bundle
     * type throws BadTypeException carrying the case actually received. Both propagate out of
     * those public methods.
     */
    private fun verifyReturnType(
        response: ApiObjects.Response?,
        bundleCase: ApiObjects.Response.BundleCase
    ) {
        response?.let {
            if (it.bundleCase != bundleCase) {
                throw BadTypeException(it.bundleCase)
            }
        } ?: throw RemoteException("Did not get any response!")
    }

    /**
     * As an expression over the enum, this when must cover every DeviceType, so adding a device
     * type requires a mapping here.
     */
    private fun translateDeviceType(deviceType: DeviceType): ApiObjects.DeviceType =
        when (deviceType) {
            DeviceType.Mark2 -> ApiObjects.DeviceType.MARK2
            DeviceType.Device3 -> ApiObjects.DeviceType.DEVICE3
        }

    /**
     * Keeps the three states distinct, so an unset value is sent as NOT_SET rather than being
     * folded into FALSE.
     */
    private fun optionalBooleanFor(b: Boolean?): ApiObjects.OptionalBool = when (b) {
        null -> ApiObjects.OptionalBool.NOT_SET
        true -> ApiObjects.OptionalBool.TRUE
        false -> ApiObjects.OptionalBool.FALSE
    }

    /**
     * Maps each SDK refresh type to the proto value of the same name.
     */
    private fun translateRefreshType(refreshType: RefreshType) =
        when (refreshType) {
            RefreshType.DEFAULT -> ApiObjects.SetScreenRequest.RefreshType.DEFAULT
            RefreshType.PARTIAL_REFRESH -> ApiObjects.SetScreenRequest.RefreshType.PARTIAL_REFRESH
            RefreshType.FULL_REFRESH -> ApiObjects.SetScreenRequest.RefreshType.FULL_REFRESH
        }

    /**
     * Each SDK gesture maps to the proto gesture of the same name, including GESTURE_INVALID. The
     * when is exhaustive, so a new PgGesture value will not compile until it is mapped here.
     */
    private fun PgGesture.toApiGesture(): ApiObjects.Trigger.Gesture =
        when (this) {
            PgGesture.GESTURE_INVALID -> ApiObjects.Trigger.Gesture.GESTURE_INVALID
            PgGesture.LONG_PRESS -> ApiObjects.Trigger.Gesture.LONG_PRESS
            PgGesture.SINGLE_CLICK -> ApiObjects.Trigger.Gesture.SINGLE_CLICK
            PgGesture.DOUBLE_CLICK -> ApiObjects.Trigger.Gesture.DOUBLE_CLICK
            PgGesture.TRIPLE_CLICK -> ApiObjects.Trigger.Gesture.TRIPLE_CLICK
        }

    companion object {
        /**
         * Compared with PgImageConfig.timeoutMs in areImageParametersValid, so it is in the same
         * unit as that timeout.
         */
        const val IMAGE_MODE_MINIMUM_TIMEOUT = 1000
        /**
         * Used as the errorMessage by changeConfigProfile, getConfigProfiles, blockPgTriggers and
         * setScreen. setScreen also uses it when the reply is missing or has the wrong bundle
         * type.
         */
        const val ERROR_NOT_CONNECTED_TO_APP = "ERROR: Not connected to PgConnect app"
    }
}
