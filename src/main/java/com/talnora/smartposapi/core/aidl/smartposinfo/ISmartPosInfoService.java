/*
 * Defines a remote-call contract for querying a point-of-sale device (serial number, firmware,
 * battery, memory, CPU, network, SIM data, supported modules), managing SIM APNs and toggling the
 * navigation and status bars. A client gets an implementation from Stub.asInterface. In the same
 * process that is the service object itself; across processes it is a Proxy that packs each call
 * into a Parcel tagged with a transaction code. On the service side, Stub.onTransact matches that
 * code, unpacks the arguments in the same order, calls the concrete method and writes the result
 * back. A process-wide default implementation can answer calls the remote side does not handle,
 * and Default provides one that returns only null or false.
 */
package com.talnora.smartposapi.core.aidl.smartposinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talnora.smartposapi.core.dto.Apn;
import com.talnora.smartposapi.core.dto.ApnStatus;
import com.talnora.smartposapi.core.dto.BatteryStatus;
import com.talnora.smartposapi.core.dto.CPUStats;
import com.talnora.smartposapi.core.dto.DeviceMode;
import com.talnora.smartposapi.core.dto.MemoryStats;
import com.talnora.smartposapi.core.dto.Module;
import com.talnora.smartposapi.core.dto.NetworkInfo;
import com.talnora.smartposapi.core.dto.Sim;

import java.util.List;

/**
 * Every method declares RemoteException because the call may cross a process boundary and fail
 * there. Object results may arrive as null, since each nullable value travels behind a presence
 * flag.
 */
public interface ISmartPosInfoService extends IInterface {
    String getSerialNumber() throws RemoteException;

    DeviceMode getDeviceMode() throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    BatteryStatus getBatteryStatus() throws RemoteException;

    MemoryStats getMemoryStats() throws RemoteException;

    CPUStats getCPUStats() throws RemoteException;

    NetworkInfo getNetworkInfo() throws RemoteException;

    List<Sim> getSimData() throws RemoteException;

    /**
     * The ICCID string selects the SIM and travels as a plain string. The Apn travels behind a
     * presence flag, so both arguments may reach the service as null.
     */
    ApnStatus addSimApn(String iccId, Apn apn) throws RemoteException;

    ApnStatus deleteSimApn(String iccId, Apn apn) throws RemoteException;

    ApnStatus selectSimApn(String iccId, Apn apn) throws RemoteException;

    List<String> getSimSlotIds() throws RemoteException;

    List<Module> getModuleSupported() throws RemoteException;

    /**
     * The boolean crosses the wire as the int 1 or 0, and the returned boolean is encoded the same
     * way.
     */
    boolean setNavigationBar(boolean enabled) throws RemoteException;

    boolean setStatusBar(boolean enabled) throws RemoteException;

    /**
     * Service implementations extend this class and supply the fifteen interface methods. The
     * Binder base routes incoming calls to onTransact, which dispatches them to those methods.
     */
    public static abstract class Stub extends Binder implements ISmartPosInfoService {
        /**
         * Every request is written with this token first, and enforceInterface checks it before
         * any argument is read. The constructor also registers it through attachInterface, and
         * asInterface uses it to find a same-process object. Client and service must use the
         * identical string, or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.smartposinfo.ISmartPosInfoService";
        /**
         * These numbers are the wire contract between client and service. Proxy passes them to
         * transact and onTransact matches them as case labels. Renumbering or reusing a code makes
         * callers built against the old numbering invoke the wrong method.
         */
        static final int TRANSACTION_addSimApn = 9;
        static final int TRANSACTION_deleteSimApn = 10;
        static final int TRANSACTION_getBatteryStatus = 4;
        static final int TRANSACTION_getCPUStats = 6;
        static final int TRANSACTION_getDeviceMode = 2;
        static final int TRANSACTION_getFirmwareVersion = 3;
        static final int TRANSACTION_getMemoryStats = 5;
        static final int TRANSACTION_getModuleSupported = 13;
        static final int TRANSACTION_getNetworkInfo = 7;
        static final int TRANSACTION_getSerialNumber = 1;
        static final int TRANSACTION_getSimData = 8;
        static final int TRANSACTION_getSimSlotIds = 12;
        static final int TRANSACTION_selectSimApn = 11;
        /**
         * Codes 1 through 15 are each used exactly once. A new method needs an unused code here, a
         * matching case in onTransact and a Proxy method that writes its arguments in the order
         * that case reads them.
         */
        static final int TRANSACTION_setNavigationBar = 14;
        static final int TRANSACTION_setStatusBar = 15;

        private static class Proxy implements ISmartPosInfoService {
            /**
             * Static, so one default is shared by every Proxy in the process. It is written only
             * through Stub.setDefaultImpl, which allows a single assignment.
             */
            public static ISmartPosInfoService sDefaultImpl;
            /**
             * Binder handed to asInterface; every call goes through its transact, and asBinder
             * returns it unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Template for the no-argument getters: the request carries only the interface token,
             * and the reply carries an exception header followed by the value.
             */
            public String getSerialNumber() throws RemoteException {
                // Parcels come from a pool. The finally block returns both to the pool on normal
                // return and on exception; the result is read before finally runs.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes transact wait for the reply. A false return means the remote
                    // did not handle the code. In that case a registered default answers instead;
                    // with no default registered, the reply is read just as after a handled call.
                    if (this.mRemote.transact(TRANSACTION_getSerialNumber, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // The service writes an exception header before any result, so this read
                        // must come first. It rethrows a failure reported by the service, or else
                        // moves past the header to the string.
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getSerialNumber();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public DeviceMode getDeviceMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getDeviceMode, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The service writes 1 followed by the object, or 0 alone. A reply holding
                        // 0 yields null here without touching DeviceMode.CREATOR.
                        return reply.readInt() != 0 ? DeviceMode.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getDeviceMode();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getFirmwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getFirmwareVersion, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getFirmwareVersion();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public BatteryStatus getBatteryStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getBatteryStatus, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Same presence-flag decoding as getDeviceMode. The int must be consumed
                        // before createFromParcel, or the object fields would be read one int out
                        // of place.
                        return reply.readInt() != 0 ? BatteryStatus.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getBatteryStatus();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public MemoryStats getMemoryStats() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getMemoryStats, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? MemoryStats.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getMemoryStats();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public CPUStats getCPUStats() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getCPUStats, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? CPUStats.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getCPUStats();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public NetworkInfo getNetworkInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getNetworkInfo, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? NetworkInfo.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getNetworkInfo();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<Sim> getSimData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getSimData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The reply holds an element count followed by each Sim, or -1 when the
                        // service returned a null list, which Parcel turns back into null here.
                        return reply.createTypedArrayList(Sim.CREATOR);
                    }
                    return Stub.getDefaultImpl().getSimData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The same three-step body serves addSimApn, deleteSimApn and selectSimApn; only the
             * transaction code and the delegated method differ.
             */
            public ApnStatus addSimApn(String iccId, Apn apn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order here must match the read order in onTransact for
                    // TRANSACTION_addSimApn: interface token, iccId, presence flag, then the Apn
                    // fields. Flag 0 marks apn as an argument rather than a return value.
                    data.writeString(iccId);
                    if (apn != null) {
                        data.writeInt(1);
                        apn.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Inverted form of the getter check with the same effect: only an unhandled
                    // transaction with a registered default skips the reply. The default receives
                    // the caller's original iccId and apn.
                    if (!this.mRemote.transact(TRANSACTION_addSimApn, data, reply, 0)) {
                        ISmartPosInfoService defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.addSimApn(iccId, apn);
                        }
                    }
                    reply.readException();
                    // For example, a service returning null writes the no-exception header and
                    // then 0, so this reads 0 and returns null; a non-null ApnStatus is preceded
                    // by 1.
                    return reply.readInt() != 0 ? ApnStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ApnStatus deleteSimApn(String iccId, Apn apn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccId);
                    // A null apn is sent as the single int 0, with no fields. onTransact then
                    // leaves its apn variable null and passes null to deleteSimApn.
                    if (apn != null) {
                        data.writeInt(1);
                        apn.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_deleteSimApn, data, reply, 0)) {
                        ISmartPosInfoService defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.deleteSimApn(iccId, apn);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? ApnStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ApnStatus selectSimApn(String iccId, Apn apn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccId);
                    if (apn != null) {
                        data.writeInt(1);
                        apn.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_selectSimApn, data, reply, 0)) {
                        ISmartPosInfoService defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.selectSimApn(iccId, apn);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? ApnStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<String> getSimSlotIds() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getSimSlotIds, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The string list is rebuilt from a count and elements written by
                        // writeStringList. A count of -1 comes back as null.
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getSimSlotIds();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<Module> getModuleSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getModuleSupported, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArrayList(Module.CREATOR);
                    }
                    return Stub.getDefaultImpl().getModuleSupported();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setNavigationBar(boolean isNavigationBarEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans have no direct write here, so true goes out as 1 and false as 0.
                    // onTransact decodes any non-zero value as true.
                    data.writeInt(isNavigationBarEnabled ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setNavigationBar, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Example: setNavigationBar(true) sends 1. If the service method returns
                        // false, onTransact writes 0, and this comparison yields false.
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().setNavigationBar(isNavigationBarEnabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setStatusBar(boolean isStatusBarEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isStatusBarEnabled ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setStatusBar, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().setStatusBar(isStatusBarEnabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registering the token makes queryLocalInterface on this binder return this object.
         * asInterface then bypasses Proxy and Parcel entirely for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is this type is returned as is,
         * so calls run directly on the service object. Any other binder is wrapped in a new Proxy
         * on each call.
         */
        public static ISmartPosInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a binder whose token matches but whose local object is
            // some other interface from being cast; such a binder is treated as remote.
            if (localInterface == null || !(localInterface instanceof ISmartPosInfoService)) {
                return new Proxy(binder);
            }
            return (ISmartPosInfoService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the arguments in the exact order the matching Proxy method wrote them,
         * calls the implementation, then writes the no-exception header followed by the result.
         * Returning true tells the caller's transact the code was handled; the default branch
         * decides for any other code.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers with the interface descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Shared by the deleteSimApn and selectSimApn cases. Only one case runs per call, and
            // the variable stays null when the presence flag is 0.
            Apn apn = null;
            boolean result;
            switch (code) {
                case TRANSACTION_getSerialNumber:
                    // Reads and checks the token that Proxy wrote first. Reading any argument
                    // before it would misalign every later read.
                    data.enforceInterface(DESCRIPTOR);
                    String serialNumber = getSerialNumber();
                    // Written after the implementation returns, so a value is only sent once the
                    // call has succeeded. Proxy's readException consumes this header before
                    // reading the string.
                    reply.writeNoException();
                    reply.writeString(serialNumber);
                    return true;
                case TRANSACTION_getDeviceMode:
                    data.enforceInterface(DESCRIPTOR);
                    DeviceMode deviceMode = getDeviceMode();
                    reply.writeNoException();
                    if (deviceMode != null) {
                        reply.writeInt(1);
                        // The flag marks the object as a return value. This must stay paired with
                        // the presence flag written just before it, because Proxy reads the flag
                        // first.
                        deviceMode.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getFirmwareVersion:
                    data.enforceInterface(DESCRIPTOR);
                    String firmwareVersion = getFirmwareVersion();
                    reply.writeNoException();
                    reply.writeString(firmwareVersion);
                    return true;
                case TRANSACTION_getBatteryStatus:
                    data.enforceInterface(DESCRIPTOR);
                    BatteryStatus batteryStatus = getBatteryStatus();
                    reply.writeNoException();
                    if (batteryStatus != null) {
                        reply.writeInt(1);
                        batteryStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getMemoryStats:
                    data.enforceInterface(DESCRIPTOR);
                    MemoryStats memoryStats = getMemoryStats();
                    reply.writeNoException();
                    if (memoryStats != null) {
                        reply.writeInt(1);
                        memoryStats.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getCPUStats:
                    data.enforceInterface(DESCRIPTOR);
                    CPUStats cpuStats = getCPUStats();
                    reply.writeNoException();
                    if (cpuStats != null) {
                        reply.writeInt(1);
                        cpuStats.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getNetworkInfo:
                    data.enforceInterface(DESCRIPTOR);
                    NetworkInfo networkInfo = getNetworkInfo();
                    reply.writeNoException();
                    if (networkInfo != null) {
                        reply.writeInt(1);
                        networkInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getSimData:
                    data.enforceInterface(DESCRIPTOR);
                    List<Sim> simData = getSimData();
                    reply.writeNoException();
                    // Writes the element count and each Sim, or -1 for a null list. Proxy's
                    // createTypedArrayList reverses exactly this layout.
                    reply.writeTypedList(simData);
                    return true;
                case TRANSACTION_addSimApn:
                    data.enforceInterface(DESCRIPTOR);
                    String addIccId = data.readString();
                    // The apn is decoded only when its flag is non-zero. A flag of 0 passes null
                    // to addSimApn without reading any Apn fields.
                    Apn addApn = data.readInt() != 0 ? Apn.CREATOR.createFromParcel(data) : null;
                    ApnStatus addSimApn = addSimApn(addIccId, addApn);
                    reply.writeNoException();
                    if (addSimApn != null) {
                        reply.writeInt(1);
                        addSimApn.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_deleteSimApn:
                    data.enforceInterface(DESCRIPTOR);
                    String deleteIccId = data.readString();
                    // Consumes the presence flag written by Proxy.deleteSimApn. A non-zero flag
                    // means the Apn fields follow directly in the data parcel.
                    if (data.readInt() != 0) {
                        apn = Apn.CREATOR.createFromParcel(data);
                    }
                    ApnStatus deleteSimApn = deleteSimApn(deleteIccId, apn);
                    reply.writeNoException();
                    if (deleteSimApn != null) {
                        reply.writeInt(1);
                        deleteSimApn.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_selectSimApn:
                    data.enforceInterface(DESCRIPTOR);
                    String selectIccId = data.readString();
                    if (data.readInt() != 0) {
                        apn = Apn.CREATOR.createFromParcel(data);
                    }
                    ApnStatus selectSimApn = selectSimApn(selectIccId, apn);
                    reply.writeNoException();
                    if (selectSimApn != null) {
                        reply.writeInt(1);
                        selectSimApn.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getSimSlotIds:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> simSlotIds = getSimSlotIds();
                    reply.writeNoException();
                    // Pairs with Proxy's createStringArrayList: a count, then each string, or -1
                    // for a null list.
                    reply.writeStringList(simSlotIds);
                    return true;
                case TRANSACTION_getModuleSupported:
                    data.enforceInterface(DESCRIPTOR);
                    List<Module> moduleSupported = getModuleSupported();
                    reply.writeNoException();
                    reply.writeTypedList(moduleSupported);
                    return true;
                case TRANSACTION_setNavigationBar:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read inline and decoded as true for any non-zero int. The
                    // result is sent back as 1 or 0.
                    result = setNavigationBar(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_setStatusBar:
                    data.enforceInterface(DESCRIPTOR);
                    result = setStatusBar(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    // Codes outside this switch go to Binder's own handling. For an unknown code
                    // that returns false, which makes the caller's transact return false and
                    // triggers Proxy's default-implementation fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A null argument returns false and leaves nothing registered. A non-null argument is
         * stored for every Proxy in the process and returns true.
         */
        public static boolean setDefaultImpl(ISmartPosInfoService impl) {
            if (Proxy.sDefaultImpl != null) {
                // The check runs before the null test, so once a default is stored, any later call
                // throws, even one passing null.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds. Proxy reads it after each transact to decide
         * between the remote reply and the fallback.
         */
        public static ISmartPosInfoService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does no work: every object-returning method gives null and both setters
     * give false. Passed to setDefaultImpl, it makes unhandled transactions yield those values.
     */
    class Default implements ISmartPosInfoService {
        public ApnStatus addSimApn(String iccId, Apn apn) throws RemoteException {
            return null;
        }

        /**
         * Returns no binder, so this object has no remote identity; it is used only as a direct
         * in-process implementation.
         */
        public IBinder asBinder() {
            return null;
        }

        public ApnStatus deleteSimApn(String iccId, Apn apn) throws RemoteException {
            return null;
        }

        public BatteryStatus getBatteryStatus() throws RemoteException {
            return null;
        }

        public CPUStats getCPUStats() throws RemoteException {
            return null;
        }

        public DeviceMode getDeviceMode() throws RemoteException {
            return null;
        }

        public String getFirmwareVersion() throws RemoteException {
            return null;
        }

        public MemoryStats getMemoryStats() throws RemoteException {
            return null;
        }

        public List<Module> getModuleSupported() throws RemoteException {
            return null;
        }

        public NetworkInfo getNetworkInfo() throws RemoteException {
            return null;
        }

        public String getSerialNumber() throws RemoteException {
            return null;
        }

        public List<Sim> getSimData() throws RemoteException {
            return null;
        }

        public List<String> getSimSlotIds() throws RemoteException {
            return null;
        }

        public ApnStatus selectSimApn(String iccId, Apn apn) throws RemoteException {
            return null;
        }

        /**
         * A false result here cannot be told apart from a service that reported failure, so a
         * caller that gets false cannot tell which of the two happened.
         */
        public boolean setNavigationBar(boolean enabled) throws RemoteException {
            return false;
        }

        public boolean setStatusBar(boolean enabled) throws RemoteException {
            return false;
        }
    }
}
